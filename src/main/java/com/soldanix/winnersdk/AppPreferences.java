/*
 * Stores the SDK's flags and notification data in one private SharedPreferences file. The
 * constructor opens the file and creates one editor that every save reuses. Each save writes a
 * single key and commits synchronously, so the value is on disk when the call returns. Each getter
 * reads its key with a fixed default for a missing value.
 */
package com.soldanix.winnersdk;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
	private static final String APP_SHARED_PREFS = "com.soldanix.winnersdk.preferences";
	private SharedPreferences appSharedPrefs;
	private SharedPreferences.Editor prefsEditor;

	public AppPreferences(Context context){
		this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
		this.prefsEditor = appSharedPrefs.edit();
	}

	public void savePermissionReadPhoneState(boolean bGranted){
		prefsEditor.putBoolean("permission_read_phone_state", bGranted).commit();
	}

	public void saveNotificationName(String strName){
		prefsEditor.putString("notification_name", strName).commit();
	}

	public boolean getNotificationRegisStatus(){
		// Reads false until saveNotificationRegisStatus(true) has been committed to this file.
		return appSharedPrefs.getBoolean("notification_regis_status", false);
	}

	public void saveNotificationRegisStatus(boolean bStatus){
		prefsEditor.putBoolean("notification_regis_status", bStatus).commit();
	}

	public String getNotificationTokenId(){
		// Reads an empty string when no token has been saved.
		return appSharedPrefs.getString("notification_token_id", "");
	}

	public void saveNotificationTokenId(String strToken){
		prefsEditor.putString("notification_token_id", strToken).commit();
	}

	/**
	 * "1" on, "0" off; on until the game switches it off
	 */
	public String getSettingNotification(){
		return appSharedPrefs.getString("setting_notification", "1");
	}

	public void saveSettingNotification(String strSetting){
		prefsEditor.putString("setting_notification", strSetting).commit();
	}

	public boolean getSetupLocalNotificationStatus(){
		return appSharedPrefs.getBoolean("setup_local_notification_status", false);
	}

	public void saveSetupLocalNotificationStatus(boolean bStatus){
		prefsEditor.putBoolean("setup_local_notification_status", bStatus).commit();
	}

	public int getLocalNotificationSize(){
		// Reads 0 when no size has been saved.
		return appSharedPrefs.getInt("local_notification_size", 0);
	}

	public void saveLocalNotificationSize(int intSize){
		prefsEditor.putInt("local_notification_size", intSize).commit();
	}

	public void saveLocalNotification(String strJson){
		prefsEditor.putString("local_notification", strJson).commit();
	}

	public void saveSetupLocalNotificationDate(String strDate){
		prefsEditor.putString("setup_local_notification_date", strDate).commit();
	}

	public String getLocalNotificationItem(String strIndex){
		// The key is the prefix plus the index exactly as given, e.g. index "3" reads
		// local_notification_item_3. A missing item reads as "0".
		return appSharedPrefs.getString("local_notification_item_" + strIndex, "0");
	}

	public void saveLocalNotificationItem(String strIndex, String strId){
		prefsEditor.putString("local_notification_item_" + strIndex, strId).commit();
	}
}
