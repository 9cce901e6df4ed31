/*
 * Posts a notification built from the "title" and "message" extras of each broadcast it receives.
 * On Android 8.0 and later it first creates its channel, which the system requires and which
 * leaves an existing channel unchanged. Older versions build the notification with no channel. The
 * small icon is the app's own icon, or a system info icon when the app has none, because a
 * notification needs a small icon.
 */
package com.soldanix.winnersdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Turns an alarm set by WinnerNotification into a notification with its "title" and "message".
 */
public class LocalPushReceiver extends BroadcastReceiver {
	private static final String CHANNEL_ID = "winner_local_push";
	/** each notification takes the next id, so notifications fired together all stay */
	private static int intNextId = (int) System.currentTimeMillis();

	@Override
	public void onReceive(Context context, Intent intent){
		// Either extra may be absent, and the notification then shows no title or no text.
		String strTitle = intent.getStringExtra("title");
		String strMessage = intent.getStringExtra("message");
		Consts.Log("LocalPushReceiver: " + strTitle + " / " + strMessage);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "WinnerSDK", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		}else{
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.ic_dialog_info)
				.setContentTitle(strTitle)
				.setContentText(strMessage)
				.setAutoCancel(true);
		notificationManager.notify(intNextId++, builder.build());
	}
}
