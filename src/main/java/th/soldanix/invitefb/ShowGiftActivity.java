/*
 * Fetches the gift reward list for the current app, user and country from a server and shows it as
 * rows grouped into six tiers. onCreate binds the views, stores the preferences and starts a
 * CallWebServerGetGiftReward task with a JSON body built by getJsonGetGiftReward. The task shows a
 * loading dialog and posts the body, retrying until a response is read or the task is cancelled.
 * When the code is "000" it adds one text-and-image row per item to the container for each tier;
 * otherwise it shows an alert. The close button, the check-reward button and back all set the same
 * shared flag and finish the activity.
 */
package th.soldanix.invitefb;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldanix.winnersdk.Consts;
import com.soldanix.winnersdk.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "InflateParams" })
public class ShowGiftActivity extends Activity implements OnClickListener {
	// Assigned in onCreate and used by the task's onPreExecute to inflate and host the loading
	// dialog, so the task must not start before this is set.
	Context mContext;
	CustomAlertDialog customAlertDialog;
	private final String TAG = "WebActivity";
	ActionBar mActionBar;
	// Created in the constructor and shared by every row that onPostExecute builds, so all item
	// images go through one loader instance.
	ImageLoaderReward imageLoader;
	private ArrayList<GiftRewardInfo> listDataGift5;
	private ArrayList<GiftRewardInfo> listDataGift20;
	private ArrayList<GiftRewardInfo> listDataGift50;
	private ArrayList<GiftRewardInfo> listDataGift100;
	private ArrayList<GiftRewardInfo> listDataGift150;
	private ArrayList<GiftRewardInfo> listDataGift200;

	// Tier containers. onPostExecute appends rows to them by JSON key: gift_5 goes to mLlGift5,
	// gift_20 to mLlGift20, and so on up to gift_200.
	LinearLayout mLlGift5;
	LinearLayout mLlGift20;
	LinearLayout mLlGift50;
	LinearLayout mLlGift100;
	LinearLayout mLlGift150;
	LinearLayout mLlGift200;

	// Stays null until onCreate creates it and calls execute once.
	CallWebServerGetGiftReward callWebServerGetGiftReward;

	TextView mTvGift5;
	TextView mTvGift20;
	TextView mTvGift50;
	TextView mTvGift100;
	TextView mTvGift150;
	TextView mTvGift200;
	TextView mTvCheckRewards;

	// Static because the static getJsonGetGiftReward reads the invite user id from it. onCreate
	// assigns it before building the request body, and any earlier call of that method would find
	// it null.
	static AppPreferences appPrefs;

	Button mBtClose;
	Button mBtCheckReward;

	// Loaded once in setObject and reused for the fixed views and for every row created later, so
	// setObject must run before the task's results arrive.
	Typeface typeFaceFont;

	public ShowGiftActivity() {
		imageLoader = new ImageLoaderReward(this);
		customAlertDialog = new CustomAlertDialog();
		callWebServerGetGiftReward = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setObject, because its findViewById lookups return null
		// without it.
		setContentView(R.layout.show_gift_activity);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mContext = this;
		// Binds the views before the task starts, so the containers and typeface exist when
		// onPostExecute fills them.
		setObject();
		appPrefs = new AppPreferences(this);
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// The body is passed through the constructor rather than as execute arguments, which is
		// why execute is called with no parameters and doInBackground ignores params.
		callWebServerGetGiftReward = new CallWebServerGetGiftReward(
				getJsonGetGiftReward(appPrefs.getGameId(),
						appPrefs.getCountry()));
		callWebServerGetGiftReward.execute();
	}

	@SuppressWarnings("deprecation")
	private void setLanguage() {
		if (ConstsInvite.strSetLanguage.equals(ConstsInvite.TH)) {
			Locale locale = new Locale("th");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext()
					.getResources()
					.updateConfiguration(
							config,
							getBaseContext().getResources()
									.getDisplayMetrics());
		} else if (ConstsInvite.strSetLanguage.equals(ConstsInvite.SC)) {
			Locale locale = new Locale("it");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext()
					.getResources()
					.updateConfiguration(
							config,
							getBaseContext().getResources()
									.getDisplayMetrics());
		} else if (ConstsInvite.strSetLanguage.equals(ConstsInvite.TC)) {
			Locale locale = new Locale("zh_TW");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext()
					.getResources()
					.updateConfiguration(
							config,
							getBaseContext().getResources()
									.getDisplayMetrics());
		} else {
			Locale locale = new Locale("en");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext()
					.getResources()
					.updateConfiguration(
							config,
							getBaseContext().getResources()
									.getDisplayMetrics());
		}
	}

	// Looks up every view that has an id, attaches the click listener to both buttons and applies
	// the asset font. The six containers are kept for the rows that are added later.
	private void setObject() {
		typeFaceFont = Typeface.createFromAsset(getAssets(),
				"fonts/RSU_light.ttf");
		TextView mTvHeader = (TextView) findViewById(R.id.mTvHeader);
		mTvHeader.setTypeface(typeFaceFont);
		mBtClose = (Button) findViewById(R.id.mBtClose);
		mBtCheckReward = (Button) findViewById(R.id.mBtCheckReward);
		mBtClose.setOnClickListener(this);
		mBtCheckReward.setOnClickListener(this);

		mTvGift5 = (TextView) findViewById(R.id.mTvGift5);
		mTvGift20 = (TextView) findViewById(R.id.mTvGift20);
		mTvGift50 = (TextView) findViewById(R.id.mTvGift50);
		mTvGift100 = (TextView) findViewById(R.id.mTvGift100);
		mTvGift150 = (TextView) findViewById(R.id.mTvGift150);
		mTvGift200 = (TextView) findViewById(R.id.mTvGift200);
		mTvCheckRewards = (TextView) findViewById(R.id.mTvCheckRewards);

		mBtClose.setTypeface(typeFaceFont);
		mBtCheckReward.setTypeface(typeFaceFont);
		mTvGift5.setTypeface(typeFaceFont);
		mTvGift50.setTypeface(typeFaceFont);
		mTvGift20.setTypeface(typeFaceFont);
		mTvGift100.setTypeface(typeFaceFont);
		mTvGift150.setTypeface(typeFaceFont);
		mTvGift200.setTypeface(typeFaceFont);
		mTvCheckRewards.setTypeface(typeFaceFont);

		// The containers hold only what the layout file puts in them until the task's rows are
		// appended after the views already there.
		mLlGift5 = (LinearLayout) findViewById(R.id.mLlGift5);
		mLlGift20 = (LinearLayout) findViewById(R.id.mLlGift20);
		mLlGift50 = (LinearLayout) findViewById(R.id.mLlGift50);
		mLlGift100 = (LinearLayout) findViewById(R.id.mLlGift100);
		mLlGift150 = (LinearLayout) findViewById(R.id.mLlGift150);
		mLlGift200 = (LinearLayout) findViewById(R.id.mLlGift200);
	}

	@Override
	public void onBackPressed() {
		// Sets the same shared static flag as both buttons before closing, so other code sees the
		// same state however the screen is left.
		ConstsInvite.bIntent = true;
		finish();
	}

	@Override
	public void onClick(View v) {
		// Both button ids take the same path: set the shared flag and finish. Clicks from any
		// other view do nothing.
		if (v.getId() == R.id.mBtClose) {
			ConstsInvite.bIntent = true;
			finish();
		} else if (v.getId() == R.id.mBtCheckReward) {
			ConstsInvite.bIntent = true;
			finish();
		}
	}

	/**
	 * Builds the request body for the gift reward query.
	 **/
	public static JSONObject getJsonGetGiftReward(String strAppId,
			String strCountry) {
		// Puts three string entries into the body. With the org.json implementation, a null value
		// removes the key, so a missing user id leaves it out of the body. Any exception is only
		// printed, and the object is returned as it stands, so the caller always gets a non-null
		// object.
		JSONObject json = new JSONObject();
		try {
			json.put("app_id", strAppId);
			json.put("user_id", appPrefs.getInviteUserId());
			json.put("country", strCountry);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	// Runs the POST off the UI thread and builds the reward rows on the UI thread. It reads the
	// outer activity's context, image loader, typeface and containers.
	public class CallWebServerGetGiftReward extends
			AsyncTask<String, Void, String> {
		/**
		 * Evaluates to the simple class name, "CallWebServerGetGiftReward", and prefixes every log
		 * line this task writes.
		 */
		private final String TAG = this.getClass().getSimpleName();
		Dialog builder;
		/**
		 * Loop flag for doInBackground. It is cleared after a full response has been read, or in
		 * onCancelled.
		 */
		boolean bRunning = true;
		/**
		 * Holds the last response body. It is empty until a read completes, and onPostExecute
		 * treats empty as a failed connection.
		 */
		StringBuffer strResponseResult = null;
		/**
		 * Stays 0 until a response code has been read. It is only logged.
		 */
		int intResponseCode = 0;
		JSONObject json_data;

		public CallWebServerGetGiftReward(JSONObject json_data) {
			this.json_data = json_data;
			this.strResponseResult = new StringBuffer();
		}

		/**
		 * Builds a full-screen custom dialog from the inflated layout with the title bar removed.
		 * It shows the dialog before the background work begins, so the user sees it while the
		 * request runs.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout1 = inflater.inflate(R.layout.custom_process_dialog,
					null);
			TextView text = (TextView) layout1.findViewById(R.id.text);
			text.setText("Loading...");
			builder = new Dialog(mContext, R.style.WinnerSDKCustomTheme);
			builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
			builder.setContentView(layout1);
			// Back cancels this dialog, and its cancel listener then cancels the task.
			builder.setCancelable(true);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// cancel(true) marks the task cancelled and interrupts its worker thread, so
					// the retry loop's isCancelled check ends it. onPostExecute is then skipped
					// and onCancelled runs instead.
					cancel(true);
					dialog.cancel();
				}
			});
			builder.show();
		}

		protected void onCancelled() {
			// For a cancelled task, AsyncTask calls this on the UI thread after doInBackground
			// returns. Clearing the flag keeps the loop condition false from then on.
			bRunning = false;
		}

		@Override
		protected String doInBackground(String... params) {
			// retries until a response has been read or the task is cancelled
			while (bRunning && !isCancelled()) {
				// A new connection is opened on each attempt and released in finally, so a failed
				// attempt does not carry its connection into the next one.
				HttpURLConnection con = null;
				try {
					URL url = new URL(ConstsInvite.URL_GET_GIFT_REWARD);
					con = (HttpURLConnection) url
							.openConnection();

					con.setRequestMethod("POST");
					con.setReadTimeout(Consts.READ_TIME_OUT); // milliseconds
					con.setConnectTimeout(Consts.CONNECTION_TIME_OUT); // milliseconds
					con.setRequestProperty("Content-Type", "application/json");

					// Allows a request body. Getting the output stream below then sends the
					// headers and starts the POST.
					con.setDoOutput(true);
					// send request
					DataOutputStream wr = new DataOutputStream(
							con.getOutputStream());
					// writeBytes writes only the low byte of each char of the JSON text.
					wr.writeBytes(json_data.toString());
					wr.flush();
					wr.close();

					// Reading the response code completes the request. For an error status,
					// getInputStream below throws an IOException, so the catch runs and the loop
					// makes another attempt.
					intResponseCode = con.getResponseCode();
					Consts.Log(TAG
							+ " Sending 'POST' request to URL : "
							+ ConstsInvite.URL_GET_GIFT_REWARD);
					Consts.Log(TAG + " Post parameters : "
							+ json_data.toString());
					Consts.Log(TAG + " Response Code : " + intResponseCode);

					BufferedReader in = new BufferedReader(
							new InputStreamReader(con.getInputStream()));
					String inputLine;

					// Clears any data left from an earlier attempt that failed part way through
					// reading, so only one complete body is ever kept.
					strResponseResult.setLength(0);
					// readLine drops the line breaks, so a multi-line body is joined into one
					// string before parsing. JSON whitespace makes this harmless.
					while ((inputLine = in.readLine()) != null) {
						strResponseResult.append(inputLine);
					}
					in.close();
					Consts.Log(strResponseResult.toString());

					// Cleared only after a full read. Any exception before this point leaves the
					// flag set, and the loop goes round again.
					bRunning = false;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (con != null) con.disconnect();
				} // catch (Exception e)
			}
			// Returns the accumulated text. onPostExecute reads the field directly and does not
			// use the parameter.
			return strResponseResult.toString();
		}

		/**
		 * Parses the body and fills the six tier containers in the order 5, 20, 50, 100, 150, 200.
		 * An exception at any point, such as a missing key, jumps to the catch. Rows already added
		 * for earlier tiers stay on screen.
		 */
		@Override
		protected void onPostExecute(String result) {
			try {
				// Hides the loading dialog first, so the alert shown by any branch below is not
				// covered by it.
				builder.hide();
				// An empty body means no response was read. This shows the same failure alert as
				// the catch below.
				if (!strResponseResult.toString().equals("")) {
					JSONObject json = new JSONObject(
							strResponseResult.toString());
					// get returns the raw value, so only the string "000" matches. A numeric code,
					// or any other string, takes the message branch.
					if (json.get("code").equals("000")) {
						// Every tier below is read from this object. If it or any gift_* array is
						// missing, a JSONException is thrown and handled by the catch.
						JSONObject jsonRow = json.getJSONObject("item_detail");
						// for gift5
						JSONArray jsonGift5 = jsonRow.getJSONArray("gift_5");
						// Each tier gets its own local list. Every item field is read with
						// getString, which throws if the key is missing, so one incomplete item
						// stops all later rows from being built.
						ArrayList<GiftRewardInfo> listDataGift5 = new ArrayList<GiftRewardInfo>();
						JSONObject jsonRowData;
						// One row per array element, in array order. An empty array adds no rows
						// and leaves that container as the layout defines it.
						for (int i = 0; i < jsonGift5.length(); i++) {
							jsonRowData = jsonGift5.getJSONObject(i);
							listDataGift5.add(new GiftRewardInfo(jsonRowData
									.getString("item_id"), jsonRowData
									.getString("item_name"), jsonRowData
									.getString("item_qty"), jsonRowData
									.getString("item_picture_path")));

							// Each row fills its parent with weight 1, so the rows in one
							// container share its space equally. The margins are left 10, top 5,
							// right 5 and bottom 5.
							LinearLayout.LayoutParams paramsRoot = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.FILL_PARENT);
							paramsRoot.weight = 1.0f;
							paramsRoot.setMargins(10, 5, 5, 5);

							LinearLayout root = new LinearLayout(
									ShowGiftActivity.this);
							// The row is vertical, so the item text sits above its image.
							root.setOrientation(LinearLayout.VERTICAL);
							root.setLayoutParams(paramsRoot);

							LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							paramsText.gravity = Gravity.LEFT | Gravity.CENTER
									| Gravity.CENTER_VERTICAL;
							paramsText.setMargins(0, 0, 10, 0);

							TextView mTvGift = new TextView(
									ShowGiftActivity.this);
							// The label is the position counted from 1, a dot, the name, a space
							// and the quantity. For example, i=0, name "Sword", qty "2" gives
							// "1.Sword 2".
							mTvGift.setText((i + 1) + "."
									+ jsonRowData.getString("item_name") + " "
									+ jsonRowData.getString("item_qty"));
							mTvGift.setLayoutParams(paramsText);
							mTvGift.setTextSize(20);
							// A single line with marquee ellipsizing scrolls long names instead of
							// wrapping them, up to 5 times.
							mTvGift.setEllipsize(TruncateAt.MARQUEE);
							mTvGift.setSingleLine(true);
							mTvGift.setMaxLines(1);
							mTvGift.setMarqueeRepeatLimit(5);
							mTvGift.setFocusable(true);
							mTvGift.setFocusableInTouchMode(true);
							// Marquee scrolling runs only while the view is selected or focused.
							// Selecting it starts the scroll without the user needing to touch it.
							mTvGift.setSelected(true);
							mTvGift.setTypeface(typeFaceFont);

							LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							paramsImage.gravity = Gravity.LEFT | Gravity.CENTER
									| Gravity.CENTER_VERTICAL;
							paramsImage.setMargins(0, 0, 0, 0);

							ImageView mIvGift = new ImageView(
									ShowGiftActivity.this);
							mIvGift.setLayoutParams(paramsImage);
							// The image is loaded by URL from item_picture_path into the new view,
							// through the shared loader.
							imageLoader.DisplayImage(
									jsonRowData.getString("item_picture_path"),
									mIvGift);

							// The add order sets what the user sees: the text is added first and
							// the image below it.
							root.addView(mTvGift);
							root.addView(mIvGift);

							// Rows are appended and never cleared, so the container keeps any
							// views it already had.
							mLlGift5.addView(root);
						}

						// for gift20
						JSONArray jsonGift20 = jsonRow.getJSONArray("gift_20");
						// Same row construction as the first tier, applied to gift_20 and appended
						// to mLlGift20.
						ArrayList<GiftRewardInfo> listDataGift20 = new ArrayList<GiftRewardInfo>();
						for (int i = 0; i < jsonGift20.length(); i++) {
							jsonRowData = jsonGift20.getJSONObject(i);
							listDataGift20.add(new GiftRewardInfo(jsonRowData
									.getString("item_id"), jsonRowData
									.getString("item_name"), jsonRowData
									.getString("item_qty"), jsonRowData
									.getString("item_picture_path")));

							LinearLayout.LayoutParams paramsRoot = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.FILL_PARENT);
							paramsRoot.weight = 1.0f;
							paramsRoot.setMargins(10, 5, 5, 5);

							LinearLayout root = new LinearLayout(
									ShowGiftActivity.this);
							root.setOrientation(LinearLayout.VERTICAL);
							root.setLayoutParams(paramsRoot);

							LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							paramsText.gravity = Gravity.LEFT | Gravity.CENTER
									| Gravity.CENTER_VERTICAL;
							paramsText.setMargins(0, 0, 10, 0);

							TextView mTvGift = new TextView(
									ShowGiftActivity.this);
							mTvGift.setText((i + 1) + "."
									+ jsonRowData.getString("item_name") + " "
									+ jsonRowData.getString("item_qty"));
							mTvGift.setLayoutParams(paramsText);
							mTvGift.setTextSize(20);
							mTvGift.setEllipsize(TruncateAt.MARQUEE);
							mTvGift.setSingleLine(true);
							mTvGift.setMaxLines(1);
							mTvGift.setMarqueeRepeatLimit(5);
							mTvGift.setFocusable(true);
							mTvGift.setSelected(true);
							mTvGift.setFocusableInTouchMode(true);
							mTvGift.setTypeface(typeFaceFont);

							LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							paramsImage.gravity = Gravity.LEFT | Gravity.CENTER
									| Gravity.CENTER_VERTICAL;
							paramsImage.setMargins(0, 0, 0, 0);

							ImageView mIvGift = new ImageView(
									ShowGiftActivity.this);
							mIvGift.setLayoutParams(paramsImage);
							imageLoader.DisplayImage(
									jsonRowData.getString("item_picture_path"),
									mIvGift);

							root.addView(mTvGift);
							root.addView(mIvGift);

							mLlGift20.addView(root);
						}

						// gift50
						JSONArray jsonGift50 = jsonRow.getJSONArray("gift_50");
						// Same row construction for gift_50, appended to mLlGift50.
						ArrayList<GiftRewardInfo> listDataGift50 = new ArrayList<GiftRewardInfo>();
						for (int i = 0; i < jsonGift50.length(); i++) {
							jsonRowData = jsonGift50.getJSONObject(i);
							listDataGift50.add(new GiftRewardInfo(jsonRowData
									.getString("item_id"), jsonRowData
									.getString("item_name"), jsonRowData
									.getString("item_qty"), jsonRowData
									.getString("item_picture_path")));

							LinearLayout.LayoutParams paramsRoot = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.FILL_PARENT);
							paramsRoot.weight = 1.0f;
							paramsRoot.setMargins(10, 5, 5, 5);

							LinearLayout root = new LinearLayout(
									ShowGiftActivity.this);
							root.setOrientation(LinearLayout.VERTICAL);
							root.setLayoutParams(paramsRoot);

							LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							paramsText.gravity = Gravity.LEFT | Gravity.CENTER
									| Gravity.CENTER_VERTICAL;
							paramsText.setMargins(0, 0, 10, 0);

							TextView mTvGift = new TextView(
									ShowGiftActivity.this);
							mTvGift.setText((i + 1) + "."
									+ jsonRowData.getString("item_name") + " "
									+ jsonRowData.getString("item_qty"));
							mTvGift.setLayoutParams(paramsText);
							mTvGift.setTextSize(20);
							mTvGift.setEllipsize(TruncateAt.MARQUEE);
							mTvGift.setSingleLine(true);
							mTvGift.setMaxLines(1);
							mTvGift.setMarqueeRepeatLimit(5);
							mTvGift.setSelected(true);
							mTvGift.setFocusable(true);
							mTvGift.setFocusableInTouchMode(true);
							mTvGift.setTypeface(typeFaceFont);

							LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							paramsImage.gravity = Gravity.LEFT | Gravity.CENTER
									| Gravity.CENTER_VERTICAL;
							paramsImage.setMargins(0, 0, 0, 0);

							ImageView mIvGift = new ImageView(
									ShowGiftActivity.this);
							mIvGift.setLayoutParams(paramsImage);
							imageLoader.DisplayImage(
									jsonRowData.getString("item_picture_path"),
									mIvGift);

							root.addView(mTvGift);
							root.addView(mIvGift);

							mLlGift50.addView(root);
						}

						// gift100
						JSONArray jsonGift100 = jsonRow
								.getJSONArray("gift_100");
						// Same row construction for gift_100, appended to mLlGift100.
						ArrayList<GiftRewardInfo> listDataGift100 = new ArrayList<GiftRewardInfo>();
						for (int i = 0; i < jsonGift100.length(); i++) {
							jsonRowData = jsonGift100.getJSONObject(i);
							listDataGift100.add(new GiftRewardInfo(jsonRowData
									.getString("item_id"), jsonRowData
									.getString("item_name"), jsonRowData
									.getString("item_qty"), jsonRowData
									.getString("item_picture_path")));

							LinearLayout.LayoutParams paramsRoot = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.FILL_PARENT);
							paramsRoot.weight = 1.0f;
							paramsRoot.setMargins(10, 5, 5, 5);

							LinearLayout root = new LinearLayout(
									ShowGiftActivity.this);
							root.setOrientation(LinearLayout.VERTICAL);
							root.setLayoutParams(paramsRoot);

							LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							paramsText.gravity = Gravity.LEFT | Gravity.CENTER
									| Gravity.CENTER_VERTICAL;
							paramsText.setMargins(0, 0, 10, 0);

							TextView mTvGift = new TextView(
									ShowGiftActivity.this);
							mTvGift.setText((i + 1) + "."
									+ jsonRowData.getString("item_name") + " "
									+ jsonRowData.getString("item_qty"));
							mTvGift.setLayoutParams(paramsText);
							mTvGift.setTextSize(20);
							mTvGift.setEllipsize(TruncateAt.MARQUEE);
							mTvGift.setSingleLine(true);
							mTvGift.setMaxLines(1);
							mTvGift.setMarqueeRepeatLimit(5);
							mTvGift.setFocusable(true);
							mTvGift.setFocusableInTouchMode(true);
							mTvGift.setSelected(true);
							mTvGift.setTypeface(typeFaceFont);

							LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							paramsImage.gravity = Gravity.LEFT | Gravity.CENTER
									| Gravity.CENTER_VERTICAL;
							paramsImage.setMargins(0, 0, 0, 0);

							ImageView mIvGift = new ImageView(
									ShowGiftActivity.this);
							mIvGift.setLayoutParams(paramsImage);
							imageLoader.DisplayImage(
									jsonRowData.getString("item_picture_path"),
									mIvGift);

							root.addView(mTvGift);
							root.addView(mIvGift);

							mLlGift100.addView(root);
						}

						// gift150
						JSONArray jsonGift150 = jsonRow
								.getJSONArray("gift_150");
						// Same row construction for gift_150, appended to mLlGift150.
						ArrayList<GiftRewardInfo> listDataGift150 = new ArrayList<GiftRewardInfo>();
						for (int i = 0; i < jsonGift150.length(); i++) {
							jsonRowData = jsonGift150.getJSONObject(i);
							listDataGift150.add(new GiftRewardInfo(jsonRowData
									.getString("item_id"), jsonRowData
									.getString("item_name"), jsonRowData
									.getString("item_qty"), jsonRowData
									.getString("item_picture_path")));

							LinearLayout.LayoutParams paramsRoot = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.FILL_PARENT);
							paramsRoot.weight = 1.0f;
							paramsRoot.setMargins(10, 5, 5, 5);

							LinearLayout root = new LinearLayout(
									ShowGiftActivity.this);
							root.setOrientation(LinearLayout.VERTICAL);
							root.setLayoutParams(paramsRoot);

							LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							paramsText.gravity = Gravity.LEFT | Gravity.CENTER
									| Gravity.CENTER_VERTICAL;
							paramsText.setMargins(0, 0, 10, 0);

							TextView mTvGift = new TextView(
									ShowGiftActivity.this);
							mTvGift.setText((i + 1) + "."
									+ jsonRowData.getString("item_name") + " "
									+ jsonRowData.getString("item_qty"));
							mTvGift.setLayoutParams(paramsText);
							mTvGift.setTextSize(20);
							mTvGift.setEllipsize(TruncateAt.MARQUEE);
							mTvGift.setSingleLine(true);
							mTvGift.setMaxLines(1);
							mTvGift.setMarqueeRepeatLimit(5);
							mTvGift.setFocusable(true);
							mTvGift.setSelected(true);
							mTvGift.setFocusableInTouchMode(true);
							mTvGift.setTypeface(typeFaceFont);

							LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							paramsImage.gravity = Gravity.LEFT | Gravity.CENTER
									| Gravity.CENTER_VERTICAL;
							paramsImage.setMargins(0, 0, 0, 0);

							ImageView mIvGift = new ImageView(
									ShowGiftActivity.this);
							mIvGift.setLayoutParams(paramsImage);
							imageLoader.DisplayImage(
									jsonRowData.getString("item_picture_path"),
									mIvGift);

							root.addView(mTvGift);
							root.addView(mIvGift);

							mLlGift150.addView(root);
						}

						// gift200
						JSONArray jsonGift200 = jsonRow
								.getJSONArray("gift_200");
						// Same row construction for gift_200, appended to mLlGift200. This is the
						// last tier, so no error here can drop a later tier.
						ArrayList<GiftRewardInfo> listDataGift200 = new ArrayList<GiftRewardInfo>();
						for (int i = 0; i < jsonGift200.length(); i++) {
							jsonRowData = jsonGift200.getJSONObject(i);
							listDataGift200.add(new GiftRewardInfo(jsonRowData
									.getString("item_id"), jsonRowData
									.getString("item_name"), jsonRowData
									.getString("item_qty"), jsonRowData
									.getString("item_picture_path")));

							LinearLayout.LayoutParams paramsRoot = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.FILL_PARENT);
							paramsRoot.weight = 1.0f;
							paramsRoot.setMargins(10, 5, 5, 5);

							LinearLayout root = new LinearLayout(
									ShowGiftActivity.this);
							root.setOrientation(LinearLayout.VERTICAL);
							root.setLayoutParams(paramsRoot);

							LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							paramsText.gravity = Gravity.LEFT | Gravity.CENTER
									| Gravity.CENTER_VERTICAL;
							paramsText.setMargins(0, 0, 10, 0);

							TextView mTvGift = new TextView(
									ShowGiftActivity.this);
							mTvGift.setText((i + 1) + "."
									+ jsonRowData.getString("item_name") + " "
									+ jsonRowData.getString("item_qty"));
							mTvGift.setLayoutParams(paramsText);
							mTvGift.setTextSize(20);
							mTvGift.setEllipsize(TruncateAt.MARQUEE);
							mTvGift.setSingleLine(true);
							mTvGift.setMaxLines(1);
							mTvGift.setMarqueeRepeatLimit(5);
							mTvGift.setFocusable(true);
							mTvGift.setSelected(true);
							mTvGift.setFocusableInTouchMode(true);
							mTvGift.setTypeface(typeFaceFont);

							LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							paramsImage.gravity = Gravity.LEFT | Gravity.CENTER
									| Gravity.CENTER_VERTICAL;
							paramsImage.setMargins(0, 0, 0, 0);

							ImageView mIvGift = new ImageView(
									ShowGiftActivity.this);
							mIvGift.setLayoutParams(paramsImage);
							imageLoader.DisplayImage(
									jsonRowData.getString("item_picture_path"),
									mIvGift);

							root.addView(mTvGift);
							root.addView(mIvGift);

							mLlGift200.addView(root);
						}
					} else {
						// For any code other than "000", the server's message value is shown. If
						// message is missing, get throws and the catch shows the generic failure
						// text instead.
						customAlertDialog.customAlertDialog(ShowGiftActivity.this,
								json.get("message").toString(), "OK");
					}
				} else {
					customAlertDialog.customAlertDialog(ShowGiftActivity.this,
							"Connection  to server failed.", "OK");
				}
				// Releases the dialog on the normal path once the rows or the alert are in place.
				builder.dismiss();
			} catch (Exception e) {
				// Any parse or view error ends here. The dialog is dismissed and the generic
				// failure alert is shown, so the loading dialog never stays on screen after a
				// response has been processed.
				builder.dismiss();
				e.printStackTrace();
				customAlertDialog.customAlertDialog(ShowGiftActivity.this,
						"Connection  to server failed.", "OK");
			}
		}
	}

}
