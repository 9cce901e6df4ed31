/*
 * Builds one page of the login pager for one account type and sends its login, register, guest or
 * Facebook request. newInstance packs the page number and title into the fragment's arguments.
 * onCreateView reads them, inflates the page and routes six buttons to onClick. It then shows
 * either a single one-touch button or the user form prefilled from the remember file. Requests go
 * through GenJsonUser and post, which does an HTTP POST off the main thread and hands a success
 * result to the static listeners. The host must be WinnerLoginSDKPager, since several methods cast
 * getActivity() to it.
 */
package com.soldanix.winnersdk;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * The login page of one account type: a login view and a register view, or one button for Guest and Facebook.
 */
public class PageFragmentActivity extends Fragment implements View.OnClickListener {
	/**
	 * Both bounds are inclusive in register: user ids or passwords of 4 and 16 characters pass,
	 * while 3 or 17 fail.
	 */
	private static final int MIN_LENGTH = 4;
	private static final int MAX_LENGTH = 16;

	int intPage;
	/**
	 * One of the Consts LOGIN_ titles. It selects the layout in onCreateView, the URLs in getUrls
	 * and the Facebook flag sent to the game.
	 */
	String strTitle;

	View mSvLogin, mSvRegis;
	EditText mEtUserId, mEtPassword, mEtRegisUserId, mEtRegisPassword, mEtRegisConfirmPassword;
	CheckBox mCbRemember;

	/**
	 * The page and title go into the arguments Bundle so they survive when the system re-creates
	 * the fragment. A fragment built any other way has no arguments, and onCreateView throws.
	 */
	public static PageFragmentActivity newInstance(int page, String title){
		PageFragmentActivity fragment = new PageFragmentActivity();
		Bundle args = new Bundle();
		args.putInt("page", page);
		args.putString("title", title);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		intPage = getArguments().getInt("page");
		strTitle = getArguments().getString("title");

		View view = inflater.inflate(R.layout.layout_login_page, container, false);
		mSvLogin = view.findViewById(R.id.mSvLogin);
		mSvRegis = view.findViewById(R.id.mSvRegis);
		// The page number makes each page's tags distinct, e.g. page 2 gets "mSvLogin2" and
		// "mSvRegis2".
		mSvLogin.setTag("mSvLogin" + intPage);
		mSvRegis.setTag("mSvRegis" + intPage);

		mEtUserId = (EditText)view.findViewById(R.id.mEtUserId);
		mEtPassword = (EditText)view.findViewById(R.id.mEtPassword);
		mCbRemember = (CheckBox)view.findViewById(R.id.mCbRemember);
		mEtRegisUserId = (EditText)view.findViewById(R.id.mEtRegisUserId);
		mEtRegisPassword = (EditText)view.findViewById(R.id.mEtRegisPassword);
		mEtRegisConfirmPassword = (EditText)view.findViewById(R.id.mEtRegisConfirmPassword);

		// All six buttons share onClick, which tells them apart by view id.
		for(int id : new int[]{R.id.mBtLogin, R.id.mBtRegis, R.id.mBtForgot, R.id.mBtOneTouch, R.id.mBtRegisSubmit, R.id.mBtRegisBack}){
			view.findViewById(id).setOnClickListener(this);
		}

		Button mBtOneTouch = (Button)view.findViewById(R.id.mBtOneTouch);
		// Guest and Facebook need no typed credentials, so the form is hidden and the one-touch
		// button carries the page. Every other title hides that button and tries to prefill the
		// form.
		if(strTitle.equals(Consts.LOGIN_GUEST) || strTitle.equals(Consts.LOGIN_FACEBOOK)){
			view.findViewById(R.id.mLlForm).setVisibility(View.GONE);
			mBtOneTouch.setText(strTitle.equals(Consts.LOGIN_GUEST) ? R.string.text_guest : R.string.text_facebook);
		}else{
			mBtOneTouch.setVisibility(View.GONE);
			readRemember();
		}
		return view;
	}

	/**
	 * fills the form from the id and password remembered at the last login
	 */
	private void readRemember(){
		// A missing file leaves the form empty and the remember box unchecked.
		File file = new File(Consts.CATCH_DIR + WinnerLoginSDKPager.strFileNameATP);
		if(!file.exists()) return;
		try{
			BufferedReader in = new BufferedReader(new FileReader(file));
			// The file holds one line of JSON. If "password" is missing, the user id has already
			// been filled but the box stays unchecked.
			JSONObject json = new JSONObject(in.readLine());
			in.close();
			mEtUserId.setText(json.getString("user_id"));
			mEtPassword.setText(json.getString("password"));
			mCbRemember.setChecked(true);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Writes one line of JSON, replacing any earlier contents of the file.
	 */
	private void writeRemember(String strUserId, String strPassword){
		try{
			JSONObject json = new JSONObject();
			json.put("user_id", strUserId);
			json.put("password", strPassword);
			FileWriter out = new FileWriter(Consts.CATCH_DIR + ((WinnerLoginSDKPager)getActivity()).strFileNameTXT);
			out.write(json.toString());
			out.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/** login, register and forgot URLs of this page's account type */
	private String[] getUrls(){
		if(strTitle.equals(Consts.LOGIN_WINNER_VIP)) return new String[]{Consts.URL_LOGIN_WINNER_VIP, Consts.URL_REGIS_WINNERVIP, Consts.URL_FORGOT_WINNERVIP};
		if(strTitle.equals(Consts.LOGIN_WINNERCONNECT)) return new String[]{Consts.URL_LOGIN_WINNER_CONNECT, Consts.URL_REGIS_WINNER_CONNECT, Consts.URL_FORGOT_WINNER_CONNECT};
		if(strTitle.equals(Consts.LOGIN_ISHOW)) return new String[]{Consts.URL_LOGIN_ISHOW, Consts.URL_REGIS_ISHOW, Consts.URL_FORGOT_ISHOW};
		if(strTitle.equals(Consts.LOGIN_ISHOW_STAR)) return new String[]{Consts.URL_LOGIN_ISHOWSTAR, Consts.URL_REGIS_ISHOWSTAR, Consts.URL_FORGOT_ISHOWSTAR};
		if(strTitle.equals(Consts.LOGIN_ZENTA)) return new String[]{Consts.URL_LOGIN_ZENTA, Consts.URL_REGIS_ZENTA, Consts.URL_FORGOT_ZENTA};
		if(strTitle.equals(Consts.LOGIN_SHOWTIME)) return new String[]{Consts.URL_LOGIN_SHOWTIME, Consts.URL_REGIS_SHOWTIME, Consts.URL_FORGOT_SHOWTIME};
		if(strTitle.equals(Consts.LOGIN_LINK)) return new String[]{Consts.URL_LOGIN_LINK, Consts.URL_REGIS_LINK, Consts.URL_FORGOT_LINK};
		if(strTitle.equals(Consts.LOGIN_THAI_PLAY)) return new String[]{Consts.URL_LOGIN_THAIPLAY, Consts.URL_REGIS_THAIPLAY, Consts.URL_FORGOT_THAIPLAY};
		// Guest, Facebook and any unmatched title get three empty strings. The indices are 0
		// login, 1 register and 2 forgot.
		return new String[]{"", "", ""};
	}

	@Override
	public void onClick(View v){
		// Read on every click, even for buttons that don't use them.
		String strUserId = mEtUserId.getText().toString();
		String strPassword = mEtPassword.getText().toString();
		if(v.getId() == R.id.mBtLogin){
			if(strUserId.length() == 0) showMessage(((WinnerLoginSDKPager)getActivity()).strNotificationEnterUserId);
			else if(strPassword.length() == 0) showMessage(((WinnerLoginSDKPager)getActivity()).strNotificationEnterPassword);
			else post(getUrls()[0], GenJsonUser(strUserId, strPassword, strUserId + strPassword), false, strUserId, strPassword, mCbRemember.isChecked());
		}else if(v.getId() == R.id.mBtRegis){
			mSvLogin.setVisibility(View.GONE);
			mSvRegis.setVisibility(View.VISIBLE);
		}else if(v.getId() == R.id.mBtRegisBack){
			mSvRegis.setVisibility(View.GONE);
			mSvLogin.setVisibility(View.VISIBLE);
		}else if(v.getId() == R.id.mBtForgot){
			Intent goNotices = new Intent(getActivity(), NoticesActivity.class);
			goNotices.putExtra("url", getUrls()[2]);
			startActivity(goNotices);
		}else if(v.getId() == R.id.mBtRegisSubmit){
			register();
		}else if(strTitle.equals(Consts.LOGIN_GUEST)){
			// With no id or password, the checksum is taken over the device id from
			// Consts.getImei.
			post(Consts.URL_GUEST, GenJsonUser(null, null, Consts.getImei(getActivity())), false, "", "", false);
		}else{
			loginFacebook();
		}
	}

	/**
	 * Checks run in order and only the first failure is shown. For example, id "abc" with any
	 * password gets the id length message, and id "abcd" with password "abcd" passes both lengths
	 * but fails the different-password check.
	 */
	private void register(){
		WinnerLoginSDKPager pager = (WinnerLoginSDKPager)getActivity();
		String strUserId = mEtRegisUserId.getText().toString();
		String strPassword = mEtRegisPassword.getText().toString();
		String strMessage = null;
		if(strUserId.length() == 0) strMessage = pager.strNotificationEnterUserId;
		else if(strPassword.length() == 0) strMessage = pager.strNotificationEnterPassword;
		else if(strUserId.length() < MIN_LENGTH || strUserId.length() > MAX_LENGTH) strMessage = pager.strNotificationLengthUserId;
		else if(strPassword.length() < MIN_LENGTH || strPassword.length() > MAX_LENGTH) strMessage = pager.strNotificationLengthPassword;
		else if(strUserId.equals(strPassword)) strMessage = pager.strNotificationUserIdDifferentPassword;
		else if(!strPassword.equals(mEtRegisConfirmPassword.getText().toString())) strMessage = pager.strNotificationPasswordExiteConfirmPassword;

		if(strMessage != null) showMessage(strMessage);
		else post(getUrls()[1], GenJsonUser(strUserId, strPassword, strUserId + strPassword), true, strUserId, strPassword, false);
	}

	/**
	 * On success, the request carries a checksum over the Facebook user id plus facebook_id and
	 * token. A cancel only logs, and an error shows the exception message.
	 */
	private void loginFacebook(){
		LoginManager loginManager = LoginManager.getInstance();
		loginManager.registerCallback(CallbackManager.Factory.create(), new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult){
				String strFacebookId = loginResult.getAccessToken().getUserId();
				JSONObject json = GenJsonUser(null, null, strFacebookId);
				try{
					json.put("facebook_id", strFacebookId);
					json.put("token", loginResult.getAccessToken().getToken());
				}catch(Exception e){
					e.printStackTrace();
				}
				post(Consts.URL_LOGIN_FACEBOOK, json, false, strFacebookId, "", false);
			}

			@Override
			public void onCancel(){
				Consts.Log("FACEBOOK LOGIN CANCEL");
			}

			@Override
			public void onError(FacebookException error){
				showMessage(error.getMessage());
			}
		});
		loginManager.logInWithReadPermissions(getActivity(), Arrays.asList("public_profile"));
	}

	/**
	 * game_id, imei, os, user_id and password when given, chksum = MD5(strChecked + GAME_ID + SECRET_KEY)
	 */
	private JSONObject GenJsonUser(String strUserId, String strPassword, String strChecked){
		JSONObject json = new JSONObject();
		try{
			json.put("game_id", Consts.GAME_ID);
			json.put("user_id", strUserId);
			json.put("password", strPassword);
			json.put("imei", Consts.getImei(getActivity()));
			json.put("os", "android");
			json.put("chksum", MD5.CMD5(strChecked + Consts.GAME_ID + Consts.SECRET_KEY));
		}catch(Exception e){
			e.printStackTrace();
		}
		return json;
	}

	private void showMessage(String strMessage){
		Toast.makeText(getActivity(), strMessage, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The request body is the JSON as UTF-8 with a JSON content type. Running on
	 * THREAD_POOL_EXECUTOR lets it proceed alongside other AsyncTasks instead of queueing behind
	 * them.
	 */
	private void post(final String strUrl, final JSONObject json, final boolean bRegis, final String strUserId, final String strPassword, final boolean bRemember){
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params){
				StringBuffer strResponseResult = new StringBuffer();
				HttpURLConnection con = null;
				try{
					con = (HttpURLConnection) new URL(strUrl).openConnection();
					con.setRequestMethod("POST");
					con.setReadTimeout(Consts.READ_TIME_OUT);
					con.setConnectTimeout(Consts.CONNECTION_TIME_OUT);
					con.setRequestProperty("Content-Type", "application/json");
					con.setDoOutput(true);
					DataOutputStream wr = new DataOutputStream(con.getOutputStream());
					wr.write(json.toString().getBytes("UTF-8"));
					wr.close();
					BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
					String inputLine;
					while((inputLine = in.readLine()) != null){
						// Response lines are joined without line breaks, which is enough for a
						// single JSON object.
						strResponseResult.append(inputLine);
					}
					in.close();
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					if(con != null) con.disconnect();
				}
				// Any network failure returns what was read so far, often "". That fails to parse
				// in onPostExecute and shows "Connection to server failed."
				return strResponseResult.toString();
			}

			@Override
			protected void onPostExecute(String result){
				Consts.Log("LOGIN RESULT: " + result);
				// A fragment already detached from its activity ignores the result, and no
				// listener is called.
				if(getActivity() == null) return;
				try{
					JSONObject jResult = new JSONObject(result);
					// Only code "101" proceeds. Any other code shows the server's msg and calls no
					// listener.
					if(!jResult.getString("code").equals("101")){
						showMessage(jResult.getString("msg"));
						return;
					}
					// The remember and Facebook flags are sent as Consts.TRUE or Consts.FALSE, and
					// the page title names the account type.
					String strGame = WinnerLoginSDKPager.GenJsonResultToGame(Consts.SUCCESS, jResult.getString("code"), jResult.getString("winner_id"),
							strUserId, strPassword, bRemember ? Consts.TRUE : Consts.FALSE,
							strTitle.equals(Consts.LOGIN_FACEBOOK) ? Consts.TRUE : Consts.FALSE, strTitle).toString();
					// A registration keeps the screen open: it notifies the register listener,
					// copies the new id into the login form, clears the password and switches back
					// to the login view.
					if(bRegis){
						WinnerLoginSDKListener.mWinnerSDKStateRegisListener.onWinnerSDKStateRegisSuccessListener(strGame);
						mEtUserId.setText(strUserId);
						mEtPassword.setText("");
						mSvRegis.setVisibility(View.GONE);
						mSvLogin.setVisibility(View.VISIBLE);
					}else{
						// On login, a checked box saves the credentials and an unchecked one
						// removes the remembered file. Then the login listener gets the result and
						// the host activity closes.
						if(bRemember) writeRemember(strUserId, strPassword);
						else new File(Consts.CATCH_DIR + WinnerLoginSDKPager.strFileNameATP).delete();
						WinnerLoginSDKListener.mWinnerSDKStateLoginListener.onWinnerSDKStateLoginSuccessListener(strGame);
						getActivity().finish();
					}
				}catch(Exception e){
					e.printStackTrace();
					showMessage("Connection to server failed.");
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
