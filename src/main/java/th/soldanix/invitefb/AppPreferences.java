/*
 * Keeps the invite screens' string settings in one private SharedPreferences file, one key per
 * setting. Every getter reads through get, which yields an empty string for a key never saved, so
 * callers test for "" rather than null, as WebActivity does for the link. Every saver writes
 * through save, which commits at once, so the value is stored by the time the call returns.
 */
package th.soldanix.invitefb;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
	private static final String APP_SHARED_PREFS = "th.soldanix.invitefb.preferences";
	private SharedPreferences appSharedPrefs;
	private SharedPreferences.Editor prefsEditor;

	public AppPreferences(Context context) {
		this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
		// One editor is made per instance and reused by every save; each putString is committed on
		// its own, so nothing is batched across calls.
		this.prefsEditor = appSharedPrefs.edit();
	}

	private String get(String strKey) {
		return appSharedPrefs.getString(strKey, "");
	}

	private void save(String strKey, String strValue) {
		prefsEditor.putString(strKey, strValue).commit();
	}

	public String getGameId() { return get("game_id"); }
	public void saveGameId(String strValue) { save("game_id", strValue); }
	public String getInviteUserId() { return get("invite_user_id"); }
	public void saveInviteUserId(String strValue) { save("invite_user_id", strValue); }
	public String getCountry() { return get("country"); }
	public void saveCountry(String strValue) { save("country", strValue); }
	public String getUserFacebookId() { return get("user_facebook_id"); }
	public void saveUserFacebookId(String strValue) { save("user_facebook_id", strValue); }
	public String getUserFacebookAccessToken() { return get("user_facebook_access_token"); }
	public void saveUserFacebookAccessToken(String strValue) { save("user_facebook_access_token", strValue); }
	public String getShareMessage() { return get("share_message"); }
	public void saveShareMessage(String strValue) { save("share_message", strValue); }
	public String getInviteMessage() { return get("invite_message"); }
	public void saveInviteMessage(String strValue) { save("invite_message", strValue); }
	public String getFacebookLink() { return get("facebook_link"); }
	public void saveFacebookLink(String strValue) { save("facebook_link", strValue); }
}
