/*
 * Robolectric tests of WinnerNotification against a local StubServer, covering registration, the
 * local-push alarms it schedules, and switching notifications off and on. Each test starts a fresh
 * server and grants READ_PHONE_STATE with a fixed device id. The two listeners copy their results
 * into fields that TestSupport.waitFor polls. Assertions read the server's data, pushDevices and
 * pushSettings to confirm what the SDK sent.
 */
package com.soldanix.winnersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
	StubServer server;
	Application app;
	WinnerNotification notification;
	/**
	 * Stays null until the matching listener fires. A test sets it back to null before it waits
	 * for the next callback.
	 */
	WinnerNotification.RegisNotificationResult regisResult;
	WinnerNotification.SettingNotificationResult settingResult;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		server = StubServer.start();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The server stores the token under this device id, which the first test reads back.
		shadowOf((TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		notification = new WinnerNotification(Robolectric.buildActivity(Activity.class).setup().get());
		notification.setRegisNotificationListener(result -> regisResult = result);
		notification.setSettingNotificationListener(result -> settingResult = result);
	}

	private List<ShadowAlarmManager.ScheduledAlarm> alarms(){
		return shadowOf((AlarmManager)app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private void register() throws Exception {
		notification.regisNotification();
		// Waits for the callback and also for one alarm per row in the server's local_push
		// datarow, because scheduling can still be running when the result arrives.
		TestSupport.waitFor(() -> regisResult != null && alarms().size() == server.data.getJSONObject("local_push").getJSONArray("datarow").length());
	}

	private NotificationManager notifications(){
		return (NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void registrationSchedulesTheServersLocalPushesThatPostNotifications() throws Exception {
		register();
		assertTrue(regisResult.getStatus());
		assertTrue(regisResult.getNotificationToken().startsWith("gcm-"));
		assertTrue(notification.getRegisNotificationStatus());
		assertEquals(regisResult.getNotificationToken(), server.pushDevices.get("356938035643809"));

		// each row fires at the server's time of day, time_wait (2) days after the server's date
		String strDatetime = app.getSharedPreferences("com.soldanix.winnersdk.preferences", 0).getString("setup_local_notification_date", "");
		// The first 16 characters of the stored date give the date and time to the minute, and
		// adding 2 days gives the trigger time. The comparison is in whole minutes (millis /
		// 60000) so seconds are ignored: a row due at 10:30 on one day must fire at 10:30 two days
		// later.
		Calendar expected = Calendar.getInstance();
		expected.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(strDatetime.substring(0, 16)));
		expected.add(Calendar.DATE, 2);
		for(ShadowAlarmManager.ScheduledAlarm alarm : alarms()){
			assertEquals(expected.getTimeInMillis() / 60000, alarm.getTriggerAtMs() / 60000);
		}

		alarms().get(0).operation.send();
		TestSupport.waitFor(() -> shadowOf(notifications()).size() == 1);
		Notification posted = shadowOf(notifications()).getAllNotifications().get(0);
		String strTitle = posted.extras.getString(Notification.EXTRA_TITLE);
		String strText = posted.extras.getString(Notification.EXTRA_TEXT);
		// Either row's title and text is accepted, so the test does not depend on which row the
		// first alarm belongs to.
		assertTrue(("Daily reward".equals(strTitle) && "Your daily reward is waiting.".equals(strText))
				|| ("Come back".equals(strTitle) && "Your friends are playing now.".equals(strText)));
	}

	@Test
	public void switchingOffCancelsTheAlarmsAndOnSetsThemAgain() throws Exception {
		register();
		notification.setDeactiveNotification();
		TestSupport.waitFor(() -> settingResult != null);
		assertTrue(settingResult.getStatus());
		assertEquals("0", settingResult.getSettingNotification());
		assertEquals("0", notification.getSettingNotification());
		assertEquals("0", server.pushSettings.get(notification.getNotificationId()));
		// Switching off reaches the server as "0" and clears every scheduled alarm.
		assertEquals(0, alarms().size());

		settingResult = null;
		notification.setActiveNotification();
		TestSupport.waitFor(() -> settingResult != null);
		assertEquals("1", notification.getSettingNotification());
		assertEquals("1", server.pushSettings.get(notification.getNotificationId()));
		// Two is the server's default row count, so switching on again must restore both alarms.
		TestSupport.waitFor(() -> alarms().size() == 2);
	}

	@Test
	public void offStillCancelsTheAlarmsAfterAFailedFetch() throws Exception {
		register();
		String strKey = Consts.SECRET_KEY_PUSH;
		// A wrong key makes the local-push fetch fail. The wait ends when the stored
		// local_notification_size becomes 0.
		Consts.SECRET_KEY_PUSH = "wrong-key";
		notification.activeLocalPush();
		TestSupport.waitFor(() -> app.getSharedPreferences("com.soldanix.winnersdk.preferences", 0).getInt("local_notification_size", -1) == 0);
		// The key is restored before switching off, so the setting request itself succeeds and
		// only the earlier fetch failed.
		Consts.SECRET_KEY_PUSH = strKey;
		notification.setDeactiveNotification();
		TestSupport.waitFor(() -> settingResult != null);
		assertTrue(settingResult.getStatus());
		assertEquals(0, alarms().size());
	}

	@Test
	public void rowsFiredTogetherEachShowANotification() throws Exception {
		// enough rows that some are handled within the same millisecond
		JSONArray rows = server.data.getJSONObject("local_push").getJSONArray("datarow");
		// The 18 added rows plus the server's 2 give 20 alarms, and each alarm must post its own
		// notification.
		for(int i = 1; i <= 18; i++) rows.put(new JSONObject().put("title", "Event " + i).put("message", "Event " + i + " has begun."));
		register();
		for(ShadowAlarmManager.ScheduledAlarm alarm : alarms()) alarm.operation.send();
		// Uses a fixed settle instead of waitFor, so a late or extra notification would also show
		// up in the count.
		TestSupport.settle();
		assertEquals(20, shadowOf(notifications()).size());
	}

	@Test
	public void aDeviceNotRegisteredSendsNoSetting() throws Exception {
		notification.setDeactiveNotification();
		TestSupport.settle();
		assertNull(settingResult);
		assertTrue(server.pushSettings.isEmpty());
		// Without a registration the setting request is never sent, the listener never fires, and
		// the stored setting keeps its default "1".
		assertEquals("1", notification.getSettingNotification());
	}

	@Test
	public void aWrongPushKeyIsRefused() throws Exception {
		Consts.SECRET_KEY_PUSH = "wrong-key";
		notification.regisNotification();
		TestSupport.waitFor(() -> regisResult != null);
		assertFalse(regisResult.getStatus());
		// A refused registration reports false with an empty token, and the SDK records itself as
		// not registered.
		assertEquals("", regisResult.getNotificationToken());
		assertFalse(notification.getRegisNotificationStatus());
	}

	@Test
	public void withoutASenderIdNothingIsRequested() throws Exception {
		// With an empty sender id, no registration request reaches the server and no result is
		// delivered.
		Consts.PUSH_NOTIFICATION_ID = "";
		notification.regisNotification();
		TestSupport.settle();
		assertNull(regisResult);
		assertTrue(server.pushDevices.isEmpty());
	}
}
