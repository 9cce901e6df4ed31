/*
 * Shared static state and helpers for the invite screens: language codes, flags that steer fades
 * and cell animation, and server URLs and a fan page link that start empty and are not final. The
 * helpers log at debug level, read the window's display width in pixels and pass the tablet check
 * to the SDK's Consts.
 */
package th.soldanix.invitefb;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.soldanix.winnersdk.Consts;

public class ConstsInvite {
	public static final String TH = "TH";
	public static final String SC = "SC";
	public static final String TC = "TC";
	public static String strSetLanguage = "";

	/** set before another screen opens, so the next pause or resume fades */
	public static boolean bIntent = false;
	/** friend cells animate in while this is on */
	public static boolean bAnimation = true;

	public static String LINK_FACEBOOK = "";
	public static String URL_SEND_INVITE_FRIEND = "";
	public static String URL_GET_FRIEND_AMOUNT = "";
	public static String URL_GET_GIFT_REWARD = "";
	public static String URL_GET_REWARD = "";

	public static void debug(String strTag, String strMessage) {
		Log.d(strTag, strMessage);
	}

	public static int getDisplayWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	public static boolean isTablet(Context context) {
		return Consts.isTablet(context);
	}
}
