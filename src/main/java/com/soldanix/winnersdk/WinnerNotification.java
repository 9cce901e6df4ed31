/*
 * Registers the device for Google Cloud Messaging push, reports the registration and an on/off
 * push setting to a web server, and schedules local notifications through AlarmManager from a
 * schedule the server returns. Registration runs as two chained AsyncTasks:
 * CallGetRegisNotificationId gets a GCM token off the UI thread, and its onPostExecute starts
 * CallWebServerRegisPush, which on success stores the status and token in AppPreferences and calls
 * activeLocalPush. activeLocalPush runs CallWebServerGetLocalPush, which cancels the alarms
 * recorded in preferences and schedules a new set, saving their ids so deactiveLocalPush and
 * cancelLocalPush can find them again. The on/off setting goes through CallWebServerSettingPush,
 * which saves the setting only after the server confirms it and then arms or cancels the alarms.
 * Results reach callers through two static listeners, so every instance shares them.
 */
package com.soldanix.winnersdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class WinnerNotification{
	final String TAG = "WinnerNotification";
	Context mContext;
	/**
	 * Same object as mContext, cast to Activity; it supplies the device id for registration, while
	 * settings requests take it from mContext.
	 */
	Activity mActivity;
	
	//regis push notification
	CallGetRegisNotificationId callGetRegisNotificationId = null;
	CallWebServerRegisPush callWebServerRegisPush = null;
	/**
	 * Static, so a listener set through any instance replaces the one for all instances and
	 * outlives the instance that set it; it may stay null, and every callback site checks for
	 * that.
	 */
	private static RegisNotificationListener mRegisNotificationListener = null;
	/**
	 * These are sent as the "active" field and stored as the setting; the constructor compares the
	 * stored setting against the literal "1", so ACTIVE_PUSH_NOTIFICATION must keep that value.
	 */
	final String ACTIVE_PUSH_NOTIFICATION = "1";
	final String DEACTIVE_PUSH_NOTIFICATION = "0";
	
	//push setting
	CallWebServerSettingPush callWebServerSettingPush = null;
	private static SettingNotificationListener mSettingNotificationListener = null;
	
	//local push notification
	CallWebServerGetLocalPush callWebServerGetLocalPush = null;
	
	//preference
	AppPreferences appPrefs;
	
	//GoogleCloudMessaging instance for push notification
	GoogleCloudMessaging gcm;
	
	/**
	 * Static field written by setIntent, so one value is shared by every instance.
	 */
	public static int intTestFlags = 0;
	
	public WinnerNotification(Context context){
		this.mContext = context;
		// The cast throws ClassCastException unless the context is an Activity, so this class can
		// only be built from an Activity.
		this.mActivity = (Activity) context;
		
		appPrefs = new AppPreferences(mContext);
		
		// The directory is recreated only when the clear call returns true.
		if(Consts.clearDirImage(new File(Consts.CATCH_DIR_IMAGE))){
			Consts.createDir(new File(Consts.CATCH_DIR_IMAGE));
		}
		
		Consts.setUpSystem(context);
		
		//install sdk
		Consts.runInstallSDK(this.mContext, this.mContext.getPackageName());
		
		//set game name to preferences
		appPrefs.saveNotificationName(Consts.GAME_NAME);
		
		// if was regis push notification
		if(appPrefs.getNotificationRegisStatus()){
			//if setting is active
			if(appPrefs.getSettingNotification().equals("1")){
				// Reached only when a registration was stored earlier, so each construction
				// refetches the schedule and replaces the alarms while the stored setting is "1".
				activeLocalPush();
			}else{
				// Any stored setting other than "1" cancels the alarms recorded in preferences
				// without contacting the server.
				deactiveLocalPush();
			}
		}
	}//public WinnerNotification(Context context)
	
	public static void setIntent(int intIntent){
		intTestFlags = intIntent;
	}
	
	public void setRegisNotificationListener(RegisNotificationListener mRegisNotificationListener){
		WinnerNotification.mRegisNotificationListener = mRegisNotificationListener;
	}
	
	public boolean getRegisNotificationStatus(){
		return appPrefs.getNotificationRegisStatus();
	}//public boolean getRegisNotificationStatus()
	
	public String getNotificationId(){
		return appPrefs.getNotificationTokenId();
	}//String getNotificationId()
	
	public String getSettingNotification(){
		return appPrefs.getSettingNotification();
	}//public String getSettingNotification()
	
	public void regisNotification(){
		try{
			// Both the registration URL and the GCM sender id must be non-empty; otherwise only an
			// error is logged and no listener is called.
			if(Consts.URL_REGIS_PUSH_NOTIFICATION.equals("") || Consts.PUSH_NOTIFICATION_ID.equals("")){
				Log.e(TAG, "URL REGIS PUSH NOTIFICAION = '' || PUSH NOTIFICATION ID = ''");
			}else{
				callGetRegisNotificationId = new CallGetRegisNotificationId();
				// The shared thread pool is used instead of the default serial executor, so this
				// task can run alongside other AsyncTasks in the app.
				callGetRegisNotificationId.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}//if-else
		}catch(Exception e){
			e.printStackTrace();
		}//try-catch
	}//public void regisNotification()
	
	/**
	 * Gets a GCM registration token in the background; an empty string stands for failure, and
	 * that is what onPostExecute checks.
	 */
	protected class CallGetRegisNotificationId extends AsyncTask<String, Void, String>{
		private final String TAG = getClass().getSimpleName();
		boolean bRunning = true;
		String strRegisId = "";
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
		}//protected void onPreExecute()
		
		@Override
		protected void onCancelled(){
			try{
				bRunning = false;
			}catch(Exception e){
				e.printStackTrace();
			}
		}//protected void onCancelled()
		
		@Override
		protected String doInBackground(String... params) {
			try{
				// The body runs at most once: bRunning is cleared after one register call, and a
				// task cancelled before it starts skips the body and returns the empty token.
				while(bRunning && !isCancelled()){
					// gcm is a field of the outer instance, created lazily here and reused by
					// later registrations through the same instance.
					if(gcm == null){
						gcm = GoogleCloudMessaging.getInstance(mContext); 
					}
			
					// register blocks on the network, which is why it runs in doInBackground
					// rather than on the UI thread.
					strRegisId = gcm.register(Consts.PUSH_NOTIFICATION_ID);
					
					bRunning = false;
				}
			}catch(IOException e){
				e.printStackTrace();
				// An IOException is turned into the empty-token failure value instead of being
				// propagated.
				strRegisId = "";
				bRunning = false;
			}
			return strRegisId;
		}//protected String doInBackground(String... params)
		
		@Override
		protected void onPostExecute(final String result){
			try{
				Consts.Log(TAG + " RESULT : " + result);
				if(result.equals("")){
					Consts.Log(TAG + " GET RESIG NOTIFICATION ID FAILED");
					
					if(mRegisNotificationListener != null){
						mRegisNotificationListener.onResult(new RegisNotificationResult(false, ""));
					}//if(mRegisNotificationListener != null)
				}else{
					Consts.Log(TAG + " GET RESIG NOTIFICATION ID SUCCESS: " + result);
					
					//send request register push notification to server
					callWebServerRegisPush = new CallWebServerRegisPush(genJsonRegisPush(Consts.getImei(mActivity), result), Consts.URL_REGIS_PUSH_NOTIFICATION, result);
					callWebServerRegisPush.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}//if(result.equals(""))
			}catch(Exception e){
				// Any exception here, including one raised while building the request, is reported
				// to the listener as a failure with an empty token.
				if(mRegisNotificationListener != null){
					mRegisNotificationListener.onResult(new RegisNotificationResult(false, ""));
				}//if(mRegisNotificationListener != null)
				
				e.printStackTrace();
			}//try-catch
		}//protected void onPostExecute(final String result)
	}//protected class CallGetRegisNotificationId extends AsyncTask<String, Void, String>
	
	/**
	 * Builds the registration body. The chksum is the MD5 of imei, token and the push secret
	 * joined in that order with no separator, so changing the order or any field changes the
	 * digest. A JSON error yields an empty string, which is then posted as the body.
	 */
	private String genJsonRegisPush(String strImei, String strToken){
		String strResult = "";
		JSONObject json = new JSONObject();
		
		try{
			json.put("imei", strImei);
			json.put("token", strToken);
			json.put("game_id", Consts.GAME_ID);
			json.put("os", "android");
			json.put("chksum", MD5.CMD5(strImei + strToken + Consts.SECRET_KEY_PUSH));
			
			Consts.Log("genJsonRegisPush: " + json.toString());
			
			strResult = json.toString();
		}catch(Exception e){
			e.printStackTrace();
		}//try-catch
		return strResult;
	}//private String genJsonRegisPush(String strImei, String strToken)
	
	/**
	 * Posts the registration JSON and keeps the HTTP status in intResCode; onPostExecute runs
	 * after doInBackground on the UI thread, so it sees the value written here.
	 */
	protected class CallWebServerRegisPush extends AsyncTask<String, Void, String>{
		private final String TAG = getClass().getSimpleName();
		boolean bRunning = true;
		String strParams;
		String strUrl;
		int intResCode = 0;
		StringBuffer strResponseResult = null;
		String strNotificationId = "";
		
		public CallWebServerRegisPush(String strParams, String strUrl, String strNotificationId){
			this.strParams = strParams;
			this.strUrl = strUrl;
			this.strNotificationId = strNotificationId;
			strResponseResult = new StringBuffer();
		}//public CallWebServerRegisPush(String strParams, String strUrl, String strNotificationId)
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
		}//protected void onPreExecute()
		
		@Override
		protected void onCancelled(){
			bRunning = false;
		}//protected void onCancelled()
		
		@Override
		protected String doInBackground(String... arg0) {
			String inputLine = "";
			HttpURLConnection con = null;
			try{
				// The body runs at most once, because bRunning is cleared at its end and in the
				// catch.
				while(bRunning && !isCancelled()){
					Consts.Log(TAG + " LOCAL PUSH: " + strUrl);
					URL obj = new URL(strUrl);
					con = (HttpURLConnection) obj.openConnection();
					con.setRequestMethod("POST");
					con.setReadTimeout(Consts.READ_TIME_OUT);
					con.setConnectTimeout(Consts.CONNECTION_TIME_OUT);
					con.setRequestProperty("Content-Type", "application/json");
					
					// For POST only - START
					con.setDoOutput(true);
					// Writing the body opens the connection; writeBytes keeps only the low byte of
					// each char, so the JSON goes out one byte per character.
					DataOutputStream wr = new DataOutputStream(con.getOutputStream());
					wr.writeBytes(strParams);
					wr.flush();
					wr.close();
					// For POST only - END

					intResCode = con.getResponseCode();
					Consts.Log(TAG + " Sending 'POST' request to URL : " + strUrl);
					Consts.Log(TAG + " Post parameters : " + strParams);
					Consts.Log(TAG + " Response Code : " + intResCode);

					// For error statuses HttpURLConnection throws from getInputStream; intResCode
					// is already set by then, so onPostExecute still sees the non-200 code and
					// reports failure.
					BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));

					// Lines are joined without their line breaks.
					while ((inputLine = in.readLine()) != null) {
						strResponseResult.append(inputLine);
					}//while ((inputLine = in.readLine()) != null)
					in.close();
					
					bRunning = false;
				}//while(bRunning && !isCancelled())
			}catch(Exception e){
				e.printStackTrace();
				bRunning = false;
			}finally{
				// The connection is released on every path, including after an exception.
				if(con != null) con.disconnect();
			}//try-catch
			
			return strResponseResult.toString();
		}//protected String doInBackground(String... arg0)
		
		@Override
		protected void onPostExecute(final String result){
			try{
				Consts.Log(TAG + " RESULT: " + result);
				
				// Success needs HTTP 200 and a JSON body whose code is 101 or 203. A body that is
				// not JSON throws and falls into the catch, which reports failure.
				if(intResCode == 200){
					JSONObject json = new JSONObject(result);
					
					//REGIS SUCCESS
					if(json.getString("code").equals("101") || json.getString("code").equals("203")){
						Consts.Log(TAG + ": " + " REGIS SUCCESS");
						//save regis setting, notifcation id
						appPrefs.saveNotificationRegisStatus(true);
						appPrefs.saveNotificationTokenId(strNotificationId);
						
						if(mRegisNotificationListener != null){
							mRegisNotificationListener.onResult(new RegisNotificationResult(true, strNotificationId));
						}//if(mRegisNotificationListener != null)
						
						//start local push
						activeLocalPush();
						
					}else{
						if(mRegisNotificationListener != null){
							mRegisNotificationListener.onResult(new RegisNotificationResult(false, ""));
						}//if(mRegisNotificationListener != null)
					}//if-else
				}else{
					if(mRegisNotificationListener != null){
						mRegisNotificationListener.onResult(new RegisNotificationResult(false, ""));
					}//if(mRegisNotificationListener != null)
				}//if-else
			}catch(Exception e){
				if(mRegisNotificationListener != null){
					mRegisNotificationListener.onResult(new RegisNotificationResult(false, ""));
				}//if(mRegisNotificationListener != null)
				e.printStackTrace();
			}//try-catch
		}//protected void onPostExecute(final String result)
	}//protected class CallWebServerRegisPush extends AsyncTask<String, Void, String>
	
	/**
	 * Called on the UI thread from onPostExecute of either registration task, with status false
	 * and an empty token on every failure path.
	 */
	public interface RegisNotificationListener{
		public void onResult(RegisNotificationResult result);
	}
	
	/**
	 * An inner, non-static class, so each result holds a reference to the WinnerNotification that
	 * made it.
	 */
	public class RegisNotificationResult{
		boolean bStatus = false;
		String strNotificationToken = "";
		
		public RegisNotificationResult(boolean bStatus, String strNotificationToken){
			this.bStatus = bStatus;
			this.strNotificationToken = strNotificationToken;
		}//RegisNotificationResult(boolean bStatus, String strNotificationToken)
		
		public boolean getStatus(){
			return bStatus;
		}//public boolean getStatus()
		
		public String getNotificationToken(){
			return strNotificationToken;
		}//public String getNotificationToken()
	}//public class RegisNotificationResult
	
	/**
	 * Asks the server to turn push on. The stored setting changes only when
	 * CallWebServerSettingPush gets a confirming reply, so getSettingNotification returns the old
	 * value until then. If the device is not registered or the setting URL is empty, it only logs.
	 */
	public void setActiveNotification(){
		try{
			//if was regis push notification
			if(appPrefs.getNotificationRegisStatus()){
				if(!Consts.URL_SETTING_PUSH_NOTIFICATION.equals("")){
					callWebServerSettingPush = new CallWebServerSettingPush(genJsonSettingPush(Consts.getImei(mContext), appPrefs.getNotificationTokenId(), ACTIVE_PUSH_NOTIFICATION), Consts.URL_SETTING_PUSH_NOTIFICATION, ACTIVE_PUSH_NOTIFICATION);
					callWebServerSettingPush.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else{
					Log.e(TAG, "URL SETTING PUSH NOTIFICAION = ''");
				}//if-else
			}else{
				Log.e(TAG, "URL SETTING PUSH NOTIFICAION = ''");
			}//if-else
		}catch(Exception e){
			e.printStackTrace();
		}
	}//public void setActiveNotification()
	
	/**
	 * Same flow as setActiveNotification, sending "0"; once the server confirms, the scheduled
	 * alarms are cancelled.
	 */
	public void setDeactiveNotification(){
		try{
			//if was regis push notification
			if(appPrefs.getNotificationRegisStatus()){
				if(!Consts.URL_SETTING_PUSH_NOTIFICATION.equals("")){
					callWebServerSettingPush = new CallWebServerSettingPush(genJsonSettingPush(Consts.getImei(mContext), appPrefs.getNotificationTokenId(), DEACTIVE_PUSH_NOTIFICATION), Consts.URL_SETTING_PUSH_NOTIFICATION, DEACTIVE_PUSH_NOTIFICATION);
					callWebServerSettingPush.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else{
					Log.e(TAG, "URL SETTING PUSH NOTIFICAION = ''");
				}//if-else
			}else{
				Log.e(TAG, "URL SETTING PUSH NOTIFICAION = ''");
			}//if-else
		}catch(Exception e){
			e.printStackTrace();
		}
	}//public void setDeactiveNotification()
	
	/**
	 * The chksum covers imei, token, the setting value and the secret in that order, so the "1" or
	 * "0" is bound into the digest along with the device data.
	 */
	private String genJsonSettingPush(String strImei, String strToken, String strNotificationSetting){
		String strResult = "";
		JSONObject json = new JSONObject();
		
		try{
			Consts.Log("genJsonSettingPush imei: " + strImei);
			Consts.Log("genJsonSettingPush token: " + strToken);
			Consts.Log("genJsonSettingPush active: " + strNotificationSetting);
			Consts.Log("genJsonSettingPush chksum: " + MD5.CMD5(strImei + strToken + strNotificationSetting + Consts.SECRET_KEY_PUSH));
			
			json.put("imei", strImei);
			json.put("token", strToken);
			json.put("game_id", Consts.GAME_ID);
			json.put("active", strNotificationSetting);
			json.put("chksum", MD5.CMD5(strImei + strToken + strNotificationSetting + Consts.SECRET_KEY_PUSH));
			
			Consts.Log("genJsonSettingPush: " + json.toString());
			
			strResult = json.toString();
		}catch(Exception e){
			e.printStackTrace();
		}//try-catch
		return strResult;
	}//private String genJsonSettingPush(String strImei, String strToken, String strNotificationSetting)
	
	/**
	 * Stored statically, so it replaces any listener set through another instance.
	 */
	public void setSettingNotificationListener(SettingNotificationListener mSettingNotificationListener){
		WinnerNotification.mSettingNotificationListener = mSettingNotificationListener;
	}
	
	/**
	 * Posts the on/off setting while a modal "Loading..." dialog covers the screen; the dialog is
	 * closed in onPostExecute or onCancelled.
	 */
	protected class CallWebServerSettingPush extends AsyncTask<String, Void, String>{
		private final String TAG = getClass().getSimpleName();
		boolean bRunning = true;
		String strParams;
		String strUrl;
		String strNotificationSetting = "";
		int intResCode = 0;
		StringBuffer strResponseResult = null;
		
		Dialog builder;
		
		public CallWebServerSettingPush(String strParams, String strUrl, String strNotificationSetting){
			this.strParams = strParams;
			this.strUrl = strUrl;
			this.strNotificationSetting = strNotificationSetting;
			strResponseResult = new StringBuffer();
		}//public CallWebServerSettingPush(String strParams, String strUrl, String strNotificationSetting)
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			
			try{
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				View layout = inflater.inflate(R.layout.custom_process_dialog, null);

				//message
				TextView statusmsg = (TextView) layout.findViewById(R.id.text);
				statusmsg.setText("Loading...");

				// The dialog needs a context that can host a window; mContext is one because the
				// constructor requires an Activity.
				builder = new Dialog(mContext, R.style.WinnerSDKCustomTheme);
				builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
				builder.setContentView(layout);
				// Not cancelable, so the back key cannot dismiss it; only this task closes it.
				builder.setCancelable(false);

				builder.show();
			}catch(Exception e){
				e.printStackTrace();
			}//try-catch
		}//protected void onPreExecute()
		
		@Override
		protected void onCancelled(){
			bRunning = false;
			if(builder.isShowing() ){
				builder.cancel();
			}//if(builder.isShowing())
		}//protected void onCancelled()
		
		@Override
		protected String doInBackground(String... arg0) {
			String inputLine = "";
			HttpURLConnection con = null;
			try{
				// As in the registration task, this body runs at most once and a non-200 status
				// throws at getInputStream after intResCode is set.
				while(bRunning && !isCancelled()){
					Consts.Log(TAG + " LOCAL PUSH: " + strUrl);
					URL obj = new URL(strUrl);
					con = (HttpURLConnection) obj.openConnection();
					con.setRequestMethod("POST");
					con.setReadTimeout(Consts.READ_TIME_OUT);
					con.setConnectTimeout(Consts.CONNECTION_TIME_OUT);
					con.setRequestProperty("Content-Type", "application/json");
					
					// For POST only - START
					con.setDoOutput(true);
					DataOutputStream wr = new DataOutputStream(con.getOutputStream());
					wr.writeBytes(strParams);
					wr.flush();
					wr.close();
					// For POST only - END

					intResCode = con.getResponseCode();
					Consts.Log(TAG + " Sending 'POST' request to URL : " + strUrl);
					Consts.Log(TAG + " Post parameters : " + strParams);
					Consts.Log(TAG + " Response Code : " + intResCode);

					BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));

					while ((inputLine = in.readLine()) != null) {
						strResponseResult.append(inputLine);
					}//while ((inputLine = in.readLine()) != null)
					in.close();

					//print result
					Consts.Log(strResponseResult.toString());
					
					bRunning = false;
				}//while(bRunning && !isCancelled())
			}catch(Exception e){
				e.printStackTrace();
				bRunning = false;
			}finally{
				if(con != null) con.disconnect();
			}//try-catch
			
			return strResponseResult.toString();
		}//protected String doInBackground(String... arg0)
		
		@Override
		protected void onPostExecute(final String result){
			try{
				Consts.Log("CallWebServerSettingPush: " + result);
				
				// The dialog is closed before the result is examined, so it goes away on success
				// and on failure alike.
				if(builder.isShowing() ){
					builder.cancel();
				}//if(builder.isShowing())
				
				if(intResCode == 200){
					// Unlike registration, only server code 101 counts as success here; a 203
					// reaches the listener as a failure that carries the server's code and
					// message.
					JSONObject json = new JSONObject(result);
					
					//SETTING SUCCESS
					if(json.getString("code").equals("101")){
						
						//save setting
						appPrefs.saveSettingNotification(strNotificationSetting);
						
						// The setting is saved before the listener runs, so the listener can read
						// the new value through getSettingNotification.
						if(mSettingNotificationListener != null){
							mSettingNotificationListener.onResult(new SettingNotificationResult(true, json.getString("code"), json.getString("msg"), strNotificationSetting));
						}//if(mSettingNotificationListener != null)
						
						// Any confirmed value other than "0" rearms the alarms by fetching the
						// schedule again.
						if(strNotificationSetting.equals(DEACTIVE_PUSH_NOTIFICATION)){
							deactiveLocalPush();
						}else{
							activeLocalPush();
						}
					}else{
						if(mSettingNotificationListener != null){
							mSettingNotificationListener.onResult(new SettingNotificationResult(false, json.getString("code"), json.getString("msg"), strNotificationSetting));
						}//if(mSettingNotificationListener != null)
					}//if-else
				}else{
					// A non-200 response carries no server code or message, so the listener gets
					// empty strings for these and for the setting.
					if(mSettingNotificationListener != null){
						mSettingNotificationListener.onResult(new SettingNotificationResult(false, "", "", ""));
					}//if(mSettingNotificationListener != null)
				}//if-else
			}catch(Exception e){
				if(mSettingNotificationListener != null){
					mSettingNotificationListener.onResult(new SettingNotificationResult(false, "", "", ""));
				}//if(mSettingNotificationListener != null)
				e.printStackTrace();
			}//try-catch
		}//protected void onPostExecute(final String result)
	}//protected class CallWebServerSettingPush extends AsyncTask<String, Void, String>
	
	public interface SettingNotificationListener{
		public void onResult(SettingNotificationResult result);
	}//public interface SettingNotificationListener
	
	/**
	 * Outcome of a setting request; on non-200 or on an exception all three strings are empty.
	 */
	public class SettingNotificationResult{
		boolean bStatus = false;
		String strServerCode = "";
		String strServerMessage = "";
		String strNotificationSetting = "";
		
		public SettingNotificationResult(boolean bStatus, String strServerCode, String strServerMessage, String strNotificationSetting){
			this.bStatus = bStatus;
			this.strServerCode = strServerCode;
			this.strServerMessage = strServerMessage;
			this.strNotificationSetting = strNotificationSetting;
		}//public SettingNotificationResult(boolean bStatus, String strServerCode, String strServerMessage, String strNotificationSetting)
		
		public boolean getStatus(){
			return bStatus;
		}//public boolean getStatus()
		
		public String getSettingNotification(){
			return strNotificationSetting;
		}
		
		public String getServerCode(){
			return strServerCode;
		}//public String getServerCode()
		
		public String getServerMessage(){
			return strServerMessage;
		}//public String getServerMessage()
	}//public class SettingNotificationResult
	
	/**
	 * Needs a stored successful registration and a non-empty schedule URL, otherwise it only logs.
	 * The fetched schedule replaces every alarm recorded in preferences.
	 */
	public void activeLocalPush(){
		try{
			if(appPrefs.getNotificationRegisStatus()){
				if(!Consts.URL_LOCAL_PUSH_NOTIFICATION.equals("")){
					callWebServerGetLocalPush = new CallWebServerGetLocalPush(genJsonGetLocalPush(), Consts.URL_LOCAL_PUSH_NOTIFICATION);
					callWebServerGetLocalPush.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}else{
					Log.e(TAG, "URL GET LOCAL PUSH NOTIFICAION = ''");
				}
			}else{
				Log.e(TAG, "DEVICE IS NOT REGIS");
			}//if-else
		}catch(Exception e){
			e.printStackTrace();
		}//try-catch
	}//public void activeLocalPush()
	
	/**
	 * The body carries no device data; its chksum is the MD5 of the literal "android", the game id
	 * and the secret, matching the os and game_id fields sent.
	 */
	private String genJsonGetLocalPush(){
		String strResult = "";
		JSONObject json = new JSONObject();
		
		try{
			json.put("os", "android");
			json.put("game_id", Consts.GAME_ID);
			json.put("chksum", MD5.CMD5("android" + Consts.GAME_ID + Consts.SECRET_KEY_PUSH));
			
			Consts.Log("genJsonGetLocalPush: " + json.toString());
			
			strResult = json.toString();
		}catch(Exception e){
			e.printStackTrace();
		}//try-catch
		return strResult;
	}//private String genJsonGetLocalPush()
	
	/**
	 * Fetches the local-push schedule and turns it into alarms; the preference keys it writes
	 * (setup flag, size, one id per index) are the ones deactiveLocalPush reads back.
	 */
	protected class CallWebServerGetLocalPush extends AsyncTask<String, Void, String>{
		private final String TAG = getClass().getSimpleName();
		boolean bRunning = true;
		String strParams;
		String strUrl;
		int intResCode = 0;
		StringBuffer strResponseResult = null;
		
		public CallWebServerGetLocalPush(String strParams, String strUrl){
			this.strParams = strParams;
			this.strUrl = strUrl;
			strResponseResult = new StringBuffer();
		}//public CallWebServerGetLocalPush(String strParams, String strUrl)
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
		}//protected void onPreExecute()
		
		@Override
		protected void onCancelled(){
			bRunning = false;
		}//protected void onCancelled()
		
		@Override
		protected String doInBackground(String... arg0) {
			String inputLine = "";
			HttpURLConnection con = null;
			try{
				while(bRunning && !isCancelled()){
					Consts.Log("LOCAL PUSH: " + strUrl);
					URL obj = new URL(strUrl);
					con = (HttpURLConnection) obj.openConnection();
					con.setRequestMethod("POST");
					con.setReadTimeout(Consts.READ_TIME_OUT);
					con.setConnectTimeout(Consts.CONNECTION_TIME_OUT);
					con.setRequestProperty("Content-Type", "application/json");
					
					// For POST only - START
					con.setDoOutput(true);
					DataOutputStream wr = new DataOutputStream(con.getOutputStream());
					wr.writeBytes(strParams);
					wr.flush();
					wr.close();
					// For POST only - END

					intResCode = con.getResponseCode();
					Consts.Log(TAG + " Sending 'POST' request to URL : " + strUrl);
					Consts.Log(TAG + " Post parameters : " + strParams);
					Consts.Log(TAG + " Response Code : " + intResCode);

					BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));

					while ((inputLine = in.readLine()) != null) {
						strResponseResult.append(inputLine);
					}//while ((inputLine = in.readLine()) != null)
					in.close();

					//print result
					Consts.Log(strResponseResult.toString());
					
					bRunning = false;
				}//while(bRunning && !isCancelled())
			}catch(Exception e){
				e.printStackTrace();
				bRunning = false;
			}finally{
				if(con != null) con.disconnect();
			}//try-catch
			
			return strResponseResult.toString();
		}//protected String doInBackground(String... arg0)
		
		@Override
		protected void onPostExecute(final String result){
			try{
				if(intResCode == 200){
					// An empty body with HTTP 200 changes nothing, so alarms that are already set
					// stay in place.
					if(result.equals("")){
						Consts.Log(TAG + " : FAILED");
					}else{
						Consts.Log(TAG + " RESULT : " + result);
						
						ArrayList<LocalPushInfo> listLocalPush = new ArrayList<LocalPushInfo>();
						JSONObject json = new JSONObject(result);
						
						if(json.getString("code").equals("101") || json.getString("code").equals("203")){
							Consts.Log(TAG + " GET LOCAL PUSH SUCCESS");
							
							//delete old push
							if(appPrefs.getSetupLocalNotificationStatus()){
								// Old alarms are cancelled through the ids saved under the keys
								// "0" up to size minus one, so at this point the saved size must
								// still describe the previous run.
								for(int i = 0; i < appPrefs.getLocalNotificationSize(); i++){
									cancelLocalPush(appPrefs.getLocalNotificationItem(String.valueOf(i)));
								}
							}
							
							//get only date and deleted time
							String strServerDate = json.getString("datetime").substring(0, 10);
							//replace - to /
							strServerDate = strServerDate.replace("-", "/");
							
							// The first ten characters of "datetime" are taken as the date, with
							// dashes turned into slashes to fit this pattern. The hour is read
							// from characters 11-12 and the minute from 14-15, so the expected
							// layout is yyyy-MM-dd HH:mm.
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
							Calendar calendar = Calendar.getInstance();
							try{
								// If parsing fails, the calendar keeps the current device time and
								// the wait is added to that instead.
								calendar.setTime(dateFormat.parse(strServerDate));
							}catch(ParseException e){
								e.printStackTrace();
							}//try-catch
							// time_wait is a whole number of days, and Calendar carries over month
							// and year ends: day 30 of a 30-day month plus 2 gives day 2 of the
							// next month.
							calendar.add(Calendar.DATE, Integer.parseInt(json.getString("time_wait")));
							
							// The output is yyyy/MM/dd, so in the substring calls below the day
							// sits at 8-10, the month at 5-7 and the year at 0-4.
							String strOutputDate = dateFormat.format(calendar.getTime());
							
							Consts.Log(TAG + " out put date --> " + strOutputDate);
							
							//setup push
							JSONArray jsonArray = json.getJSONArray("datarow");
							
							// The flag, raw response, row count and server datetime are saved
							// before any alarm is set; the ids are then saved per row inside the
							// loop.
							appPrefs.saveSetupLocalNotificationStatus(true);
							appPrefs.saveLocalNotification(result);
							appPrefs.saveLocalNotificationSize(jsonArray.length());
							appPrefs.saveSetupLocalNotificationDate(json.getString("datetime"));
							
							// Every row is scheduled for the same computed day at the server's
							// hour and minute; only title and message differ between rows.
							for(int i = 0; i < jsonArray.length(); i++){
								JSONObject jsonRow = jsonArray.getJSONObject(i);
								listLocalPush.add(new LocalPushInfo(jsonRow.getString("title"), jsonRow.getString("message")));
								
								// Eight random digits give at most 99999999, which fits in an int,
								// so Integer.parseInt in setLocalNotification and cancelLocalPush
								// succeeds; the id becomes the PendingIntent request code that
								// tells the alarms apart.
								String strNotificationId = Consts.getRandomString(8, "1234567890");
								appPrefs.saveLocalNotificationItem(String.valueOf(i), strNotificationId);
								
								Consts.Log(TAG + " substring day   --> " + strOutputDate.substring(8, 10));
								Consts.Log(TAG + " substring month --> " + strOutputDate.substring(5, 7));
								Consts.Log(TAG + " substring year  --> " + strOutputDate.substring(0, 4));
								
								// The month is passed 1-based, as it appears in the date string;
								// setLocalNotification subtracts one.
								setLocalNotification(mContext, jsonRow.getString("title"), jsonRow.getString("message"), strNotificationId, 
										Integer.parseInt(strOutputDate.substring(8, 10)), Integer.parseInt(strOutputDate.substring(5, 7)), Integer.parseInt(strOutputDate.substring(0, 4)),
										Integer.parseInt(json.getString("datetime").substring(11, 13)), Integer.parseInt(json.getString("datetime").substring(14, 16)));
							}//for(int i = 0; i < jsonArray.length(); i++)
							
							Consts.Log("LOCAL PUSH SIZE: " + listLocalPush.size());
						}else{
							// The stored alarms are cancelled before their record is cleared.
							deactiveLocalPush();
							// Clearing the flag and setting the size to zero after cancelling
							// means a later deactiveLocalPush finds nothing left to cancel.
							appPrefs.saveSetupLocalNotificationStatus(false);
							appPrefs.saveLocalNotification(result);
							appPrefs.saveLocalNotificationSize(0);
						}//if-else
					}//if-else
				}else{
					// A non-200 reply is handled like a refused schedule: the alarms are
					// cancelled, the stored schedule is cleared, and whatever body was read is
					// saved as the raw response.
					deactiveLocalPush();
					appPrefs.saveSetupLocalNotificationStatus(false);
					appPrefs.saveLocalNotification(result);
					appPrefs.saveLocalNotificationSize(0);
				}//if-else
			}catch(Exception e){
				// Exceptions here, such as a missing JSON field or a datetime string that is too
				// short, end the method with only a stack trace, because this task has no
				// listener.
				e.printStackTrace();
			}//try-catch
		}//protected void onPostExecute(final String result)
	}//protected class CallWebServerGetLocalPush extends AsyncTask<String, Void, String>
	
	/**
	 * Schedules one broadcast to LocalPushReceiver that carries title and message at the given
	 * local time. intMonth is 1-based; the day, year, hour and minute are used as given. strId
	 * must parse as an int because it is used as the request code.
	 */
	public void setLocalNotification(Context context, String strTitle, String strMessage, String strId, int intDay, int intMonth, int intYear, int intHour, int intMinute){
		try{
			Consts.Log(TAG + " title \t --> " + strTitle);
			Consts.Log(TAG + " message --> " + strMessage);
			Consts.Log(TAG + " id \t --> " + strId);
			Consts.Log(TAG + " day     --> " + intDay);
			Consts.Log(TAG + " month \t --> " + (intMonth - 1));
			Consts.Log(TAG + " year \t --> " + intYear);
			Consts.Log(TAG + " hour \t --> " + intHour);
			Consts.Log(TAG + " minute  --> " + intMinute);
			
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.DATE, intDay);
			// Calendar months are 0-based, so month 5 from the date string becomes 4.
			calendar.set(Calendar.MONTH, intMonth - 1);
			calendar.set(Calendar.YEAR, intYear);
			calendar.set(Calendar.HOUR_OF_DAY, intHour);
			calendar.set(Calendar.MINUTE, intMinute);
			// Seconds are set to zero, but milliseconds keep the value from the current time.
			calendar.set(Calendar.SECOND, 0);
			
			Intent intent = new Intent(context, LocalPushReceiver.class);
			intent.putExtra("title", strTitle);
			intent.putExtra("message", strMessage);
			
			// The parsed id is the request code; cancelLocalPush builds the same code again to
			// find this alarm.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(strId), intent, 0);
			
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			// RTC uses wall-clock time and does not wake the device, so the alarm is delivered
			// when the device is next awake, and a time already past fires right away.
			alarmManager.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
		}catch(Exception e){
			e.printStackTrace();
		}//try-catch
	}//public void setLocalNotification(...)
	
	/**
	 * Only cancels alarms: the stored ids, size and setup flag are kept, so a second call just
	 * repeats the same cancels.
	 */
	public void deactiveLocalPush(){
		if(appPrefs.getSetupLocalNotificationStatus()){
			for(int i = 0; i < appPrefs.getLocalNotificationSize(); i++){
				cancelLocalPush(appPrefs.getLocalNotificationItem(String.valueOf(i)));
			}
		}
	}//public void deactiveLocalPush(){
	
	/**
	 * The Intent has no extras, but PendingIntent matching ignores extras, so the same receiver
	 * class and request code find the alarm set by setLocalNotification. A non-numeric id throws
	 * NumberFormatException here, and this method does not catch it.
	 */
	public void cancelLocalPush(String strId){
		Consts.Log(TAG + " cancelLocalPush id --> " + strId);
		Intent intent = new Intent(mContext, LocalPushReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, Integer.parseInt(strId), intent, 0);
		
		AlarmManager alarmManager = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}//public void cancelLocalPush(String strId)
}//public class WinnerNotification
