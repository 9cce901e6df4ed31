/*
 * Holds the SDK's shared configuration as public static fields, plus small device, file and
 * logging helpers. The URL and setup fields start empty and are filled at run time; setUpSystem
 * loads nine of them from the JSON in res/raw/setupurl, using the KEY_ constants as field names.
 * The ACCOUNT_TYPE_ and LOGIN_ strings name the login choices, and PageFragmentActivity matches
 * its page title against the LOGIN_ ones. Every field is static, so a value set by one screen is
 * seen by all others in the process.
 */
package com.soldanix.winnersdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.util.Random;

import org.json.JSONObject;

public class Consts {
	private static final String TAG = "WinnerSDK";

	/* URL */
	public static String URL_LOGIN_WINNER_VIP = "";
	/**
	 * Every URL starts empty. setUpSystem fills only URL_INFO, URL_WEB_OTP and the three push
	 * URLs, so a login, register or forgot URL stays empty until something assigns it. Posting to
	 * an empty URL throws inside PageFragmentActivity.post, which then reports a failed
	 * connection.
	 */
	public static String URL_REGIS_WINNERVIP = "";
	public static String URL_FORGOT_WINNERVIP = "";
	public static String URL_LOGIN_WINNER_CONNECT = "";
	public static String URL_REGIS_WINNER_CONNECT = "";
	public static String URL_FORGOT_WINNER_CONNECT = "";
	public static String URL_LOGIN_ISHOW = "";
	public static String URL_REGIS_ISHOW = "";
	public static String URL_FORGOT_ISHOW = "";
	public static String URL_LOGIN_ISHOWSTAR = "";
	public static String URL_REGIS_ISHOWSTAR = "";
	public static String URL_FORGOT_ISHOWSTAR = "";
	public static String URL_LOGIN_ZENTA = "";
	public static String URL_REGIS_ZENTA = "";
	public static String URL_FORGOT_ZENTA = "";
	public static String URL_LOGIN_SHOWTIME = "";
	public static String URL_REGIS_SHOWTIME = "";
	public static String URL_FORGOT_SHOWTIME = "";
	public static String URL_LOGIN_LINK = "";
	public static String URL_REGIS_LINK = "";
	public static String URL_FORGOT_LINK = "";
	public static String URL_LOGIN_THAIPLAY = "";
	public static String URL_REGIS_THAIPLAY = "";
	public static String URL_FORGOT_THAIPLAY = "";
	public static String URL_LOGIN_FACEBOOK = "";
	public static String URL_GUEST = "";
	public static String URL_INFO = "";
	public static String URL_MORE = "";
	public static String URL_TOPUP = "";
	public static String URL_VERIFIED = "";
	public static String URL_NOTICES = "";
	public static String URL_GET_BANNER = "";
	public static String URL_CLICK_BANNER = "";
	public static String URL_GET_OTP = "";
	public static String URL_WEB_OTP = "";
	public static String URL_REGIS_PUSH_NOTIFICATION = "";
	public static String URL_SETTING_PUSH_NOTIFICATION = "";
	public static String URL_LOCAL_PUSH_NOTIFICATION = "";
	public static String URL_INVITE_SENDING = "";
	public static String URL_INVITE_GET_FRIEND_AMOUNT = "";
	public static String URL_GET_GIFT_REWARD = "";
	public static String URL_GET_REWARD = "";
	public static String URL_FACEBOOK_FANPAGE = "";

	/* SETUP */
	public static String BANNER_AUTHEN_KEY = "";
	/**
	 * GAME_ID and SECRET_KEY both go into every checksum PageFragmentActivity builds. setUpSystem
	 * sets GAME_ID but not SECRET_KEY.
	 */
	public static String GAME_ID = "";
	public static String GAME_NAME = "";
	public static String LANGUAGE = "";
	public static String GAME_SERVER = "";
	public static String COUNTRY = "";
	public static String SHARE_USER_ACCOUNT_STATUS = "";
	public static String SECRET_KEY = "";
	public static String LOGIN_SELECT_ON = "";
	public static String NOTICES_STATUS = "";
	public static String PUSH_NOTIFICATION_ID = "";
	public static String SECRET_KEY_PUSH = "";
	public static String STARVISION_APP_ID = "";
	public static String INVITE_MESSAGE = "";
	public static String SET_LANGUAGE = "";
	public static int SET_PAGE = 0;
	/** 99: no page chosen, the default login opens */
	public static int intPageSelect = 99;

	public static boolean bThaiPlay = false;
	public static boolean bWinnerStore = false;
	public static boolean bEnableBanner = false;
	public static boolean bSetLanguage = false;
	public static boolean bSetPage = false;

	/* KEY OF SETUP CONFIG */
	public static final String KEY_JSON_LOGIN_CHOICE = "login_choice";
	public static final String KEY_JSON_LOGIN_SELECT_ON = "login_select_on";
	public static final String KEY_GET_LOGIN_WINNER_VIP_URL = "login_winnervip_url";
	public static final String KEY_GET_REGIS_WINNER_VIP_URL = "regis_winnervip_url";
	public static final String KEY_GET_FORGOT_URL_WINNER_VIP = "forgot_winnervip_url";
	public static final String KEY_GET_LOGIN_WINNER_CONNECT_URL = "login_winnerconnect_url";
	public static final String KEY_GET_REGIS_WINNER_CONNECT_URL = "regis_winnerconnect_url";
	public static final String KEY_GET_FORGOT_URL_WINNER_CONNECT = "forgot_winnerconnect_url";
	public static final String KEY_GET_LOGIN_ISHOW_URL = "login_ishow_url";
	public static final String KEY_GET_REGIS_ISHOW_URL = "regis_ishow_url";
	public static final String KEY_GET_FORGOT_URL_ISHOW = "forgot_ishow_url";
	public static final String KEY_GET_LOGIN_ISHOW_STAR_URL = "login_ishowstar_url";
	public static final String KEY_GET_REGIS_ISHOW_STAR_URL = "regis_ishowstar_url";
	public static final String kEY_GET_FORGOT_URL_ISHOW_STAR = "forgot_ishowstar_url";
	public static final String KEY_GET_LOGIN_ZENTA_URL = "login_zenta_url";
	public static final String KEY_GET_REGIS_ZENTA_URL = "regis_zenta_url";
	public static final String kEY_GET_FORGOT_URL_ZENTA = "forgot_zenta_url";
	public static final String KEY_GET_LOGIN_SHOWTIME_URL = "login_showtime_url";
	public static final String KEY_GET_REGIS_SHOWTIME_URL = "regis_showtime_url";
	public static final String kEY_GET_FORGOT_URL_SHOWTIME = "forgot_showtime_url";
	public static final String KEY_GET_FACEBOOK_LOGIN_URL = "login_facebook_url";
	public static final String KEY_GET_GUEST_URL = "guest_url";
	public static final String KEY_GET_INFO_URL = "info_url";
	public static final String KEY_GET_MORE_URL = "more_url";
	public static final String KEY_GET_TOPUP_URL = "topup_url";
	public static final String KEY_GET_VERIFIED_URL = "verified_url";
	public static final String KEY_GET_NOTICES_URL = "notices_url";
	public static final String KEY_GET_BANNER_URL = "get_banner_url";
	public static final String KEY_CLICK_BANNER_URL = "click_banner_url";
	public static final String KEY_BANNER_AUTHEN = "banner_authen_key";
	public static final String KEY_BANNER_STATUS = "banner_status";
	/**
	 * These keys name fields of the setupurl JSON. Each getString in setUpSystem throws on a
	 * missing key, so the fields read before the missing one are set and the later ones keep their
	 * old values.
	 */
	public static final String KEY_GAME_ID = "game_id";
	public static final String KEY_GAME_NAME = "game_name";
	public static final String KEY_LANGUAGE = "language";
	public static final String KEY_GAME_SERVER = "game_server";
	public static final String KEY_COUNTRY = "country";
	public static final String KEY_SHARE_USER_ACCOUNT_STATUS = "share_user_account_status";
	public static final String KEY_SECRET_KEY = "secret_key";
	public static final String KEY_NOTICES_STATUS = "notices_status";
	public static final String KEY_GET_OTP = "get_otp_url";
	public static final String KEY_WEB_OTP = "web_otp_url";
	public static final String KEY_PUSH_ID = "push_notification_id";
	public static final String KEY_REGIS_PUSH_URL = "regis_push_url";
	public static final String KEY_SETTING_PUSH_URL = "setting_push_url";
	public static final String KEY_LOCAL_PUSH_URL = "local_push_url";
	public static final String KEY_SECRET_KEY_PUSH = "secret_key_push";
	public static final String KEY_STARVISION_APP_ID = "starvision_app_id";
	public static final String KEY_INVITE_MESSAGE = "invite_message";
	public static final String KEY_URL_INVITE_SENDING = "invite_sending_url";
	public static final String KEY_URL_INVITE_GET_FRIEND_AMOUNT = "invite_friend_amount_url";
	public static final String KEY_URL_GET_GIFT_REWARD = "get_gift_reward_url";
	public static final String KEY_URL_GET_REWARD = "get_reward_url";
	public static final String KEY_URL_FACEBOOK_FANPAGE = "facebook_fanpage_url";
	public static final String KEY_ENABLE_FACEBOOK_AUTO_DELETE_SESSION = "facebook_auto_delete_session";
	public static final String KEY_THEME = "theme";

	/* KEY OF INTENT EXTRAS */
	public static final String KEY_JSON_LOGIN_WINNERSTORE = "KEY_JSON_LOGIN_WINNERSTORE";
	public static final String KEY_USER_ID = "KEY_USER_ID";
	public static final String KEY_APP_VERSION = "KEY_APP_VERSION";

	/* ACCOUNT TYPE: the name of a row of the config's Login array */
	public static final String ACCOUNT_TYPE_WINNERVIP = "winnervip";
	public static final String ACCOUNT_TYPE_WINNERCONECT = "winnerconnect";
	public static final String ACCOUNT_TYPE_ISHOW = "ishow";
	public static final String ACCOUNT_TYPE_ISHOW_STAR = "i2";
	public static final String ACCOUNT_TYPE_ZENTA = "zenta";
	public static final String ACCOUNT_TYPE_SHOWTIME = "showtime";
	public static final String ACCOUNT_TYPE_FACEBOOK = "facebook";
	public static final String ACCOUNT_TYPE_GUEST = "guest";
	public static final String ACCOUNT_TYPE_LINK = "link";
	public static final String ACCOUNT_TYPE_THAIPLAY = "thaiplay";

	/* LOGIN PAGE TITLE */
	public static final String LOGIN_WINNER_VIP = "WinnerVIP";
	/**
	 * PageFragmentActivity compares its title with these using equals. A title differing even in
	 * case gets three empty URLs from getUrls and shows the user form.
	 */
	public static final String LOGIN_WINNERCONNECT = "WinnerConnect";
	public static final String LOGIN_ISHOW = "iShow";
	public static final String LOGIN_ISHOW_STAR = "iShow Star";
	public static final String LOGIN_ZENTA = "Zenta";
	public static final String LOGIN_SHOWTIME = "Showtime";
	public static final String LOGIN_FACEBOOK = "Facebook";
	public static final String LOGIN_GUEST = "Guest";
	public static final String LOGIN_LINK = "Link ID";
	public static final String LOGIN_THAI_PLAY = "ThaiPlay ID";

	public static final String THEME_DEFAULE = "default";

	/* BANNER ANIMATION */
	public static final String BANNER_ANIM_NONE = "none";
	public static final String BANNER_ANIM_FADE_IN = "fade_in";
	public static final String BANNER_ANIM_UP = "up";
	public static final String BANNER_ANIM_DOWN = "down";
	public static final String BANNER_ANIM_LEFT = "left";
	public static final String BANNER_ANIM_RIGHT = "right";

	/* RESULT TO GAME */
	public static final String SUCCESS = "SUCCESS";
	public static final String CANCEL = "CANCEL";
	/**
	 * These flags are text, not booleans. PageFragmentActivity passes TRUE or FALSE for the
	 * remember and Facebook fields of the result sent to the game.
	 */
	public static final String TRUE = "TRUE";
	public static final String FALSE = "FALSE";

	/**
	 * Both timeouts are in milliseconds, so 15 s. ImageLoader and PageFragmentActivity set both on
	 * each connection, so a stalled request can wait 15 s to connect and then up to 15 s on each
	 * read.
	 */
	public static final int READ_TIME_OUT = 15000;
	public static final int CONNECTION_TIME_OUT = 15000;

	/**
	 * Computed once, when the class loads. Picture files go to CATCH_DIR_IMAGE, while the remember
	 * file name is appended to CATCH_DIR with no separator added.
	 */
	public static String CATCH_DIR = Environment.getExternalStorageDirectory().getPath() + "/WinnerSDK";
	public static String CATCH_DIR_IMAGE = CATCH_DIR + "/image";

	/**
	 * Every SDK message goes to logcat at debug level under the one tag "WinnerSDK".
	 */
	public static void Log(String strMessage){
		Log.d(TAG, strMessage);
	}

	public static boolean isTablet(Context context){
		// Masking screenLayout leaves only its size class. Large and xlarge pass, while normal (2)
		// and small (1) fall below LARGE (3) and give false.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static int getDisplayHeight(Activity activity){
		DisplayMetrics displaymetrics = new DisplayMetrics();
		// Fills the metrics for the default display in its current orientation, so the height
		// changes when the device rotates.
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		return displaymetrics.heightPixels;
	}

	/**
	 * device id, else the android id, else ""
	 */
	public static String getImei(Context context){
		String strImei = null;
		try{
			// getDeviceId can throw, e.g. without the phone state permission, or return null. Both
			// cases fall through to the Android ID.
			strImei = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		}catch(Exception e){
			e.printStackTrace();
		}
		if(strImei == null) strImei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The result is never null: with neither id it is "", so concatenation and MD5 never
		// receive null.
		return strImei == null ? "" : strImei;
	}

	/**
	 * null when unknown
	 */
	public static String getPhoneNumber(Context context){
		try{
			// Returns what the system gives, which can itself be null or empty. Any exception,
			// such as a missing permission, also gives null.
			return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public static String getDeviceName(){
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/**
	 * This is the user-visible release string, such as "8.0.0", not the SDK_INT number.
	 */
	public static String getAPIVerison(){
		return Build.VERSION.RELEASE;
	}

	/**
	 * Picks each character uniformly and with repeats, e.g. length 3 over "ab" may give "aba".
	 * Length 0 gives "", while an empty chars string makes nextInt(0) throw.
	 */
	public static String getRandomString(int length, String chars){
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < length; i++){
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	public static String getShareUserAccountStatus(){
		return SHARE_USER_ACCOUNT_STATUS;
	}

	/**
	 * deletes the folder's files; true when every one was deleted
	 */
	public static boolean clearDirImage(File dir){
		boolean bSuccess = true;
		File[] files = dir.listFiles();
		// listFiles gives null for a missing path or a non-directory, and then the method returns
		// true with nothing deleted. Only direct entries are deleted, and a non-empty subfolder
		// fails and makes the result false.
		if(files != null){
			for(File file : files){
				if(!file.delete()) bSuccess = false;
			}
		}
		return bSuccess;
	}

	public static boolean createDir(File dir){
		// True when the path already exists or mkdirs creates it together with any missing
		// parents.
		return dir.exists() || dir.mkdirs();
	}

	/**
	 * loads what the push notification and the OTP page read from res/raw/setupurl
	 */
	public static void setUpSystem(Context context){
		try{
			InputStream in_s = context.getResources().openRawResource(R.raw.setupurl);
			// Sizes the buffer from available() and reads the whole raw file as one JSON text in
			// the platform default charset.
			byte[] b = new byte[in_s.available()];
			in_s.read(b);
			in_s.close();
			JSONObject jResult = new JSONObject(new String(b));
			// Any missing key or bad JSON is caught below, leaving the remaining fields at their
			// previous values.
			GAME_ID = jResult.getString(KEY_GAME_ID);
			GAME_NAME = jResult.getString(KEY_GAME_NAME);
			URL_INFO = jResult.getString(KEY_GET_INFO_URL);
			URL_WEB_OTP = jResult.getString(KEY_WEB_OTP);
			PUSH_NOTIFICATION_ID = jResult.getString(KEY_PUSH_ID);
			URL_REGIS_PUSH_NOTIFICATION = jResult.getString(KEY_REGIS_PUSH_URL);
			URL_SETTING_PUSH_NOTIFICATION = jResult.getString(KEY_SETTING_PUSH_URL);
			URL_LOCAL_PUSH_NOTIFICATION = jResult.getString(KEY_LOCAL_PUSH_URL);
			SECRET_KEY_PUSH = jResult.getString(KEY_SECRET_KEY_PUSH);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void runInstallSDK(Context context, String strPackageName){
		Log("INSTALL SDK: " + strPackageName);
	}
}
