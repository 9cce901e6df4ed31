/*
 * Robolectric tests for two SDK screens. The first builds the OTP activity from an intent carrying
 * a user id and an app version. It checks the signed URL its WebView loads and its header, and
 * that the home button loads the info page and the close button finishes the activity. The second
 * puts TopupAdapter in a plain ListView and checks that tapping a row or its toggle leaves exactly
 * one item checked, in both the model and the views.
 */
package com.soldanix.winnersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class OtpAndTopupTest {

	@Before
	public void setUp(){
		TestSupport.reset();
	}

	@Test
	public void otpPageLoadsTheSignedOtpUrlAndHome() throws Exception {
		Intent intent = new Intent().putExtra(Consts.KEY_USER_ID, "u1").putExtra(Consts.KEY_APP_VERSION, "1.0");
		OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, intent).setup().get();
		// Runs the work that setup posted to the main looper, so the WebView has loaded before its
		// URL is read.
		shadowOf(Looper.getMainLooper()).idle();
		WebView webView = (WebView)otp.findViewById(R.id.mWvWebView);
		// The expected chksum is the MD5 of version, user id, platform and key joined with no
		// separator, as 32 lowercase hex digits. The %032x padding restores the leading zeros that
		// BigInteger drops.
		String strChksum = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("1.0u1AndroidYOUR_CHECKSUM_KEY".getBytes("UTF-8"))));
		assertEquals("http://127.0.0.1:18080/web_otp?cmd=&version=1.0&acc_code=u1&phone_number=&platform=Android&chksum=" + strChksum,
				shadowOf(webView).getLastLoadedUrl());
		assertEquals("Winner Game", ((TextView)otp.findViewById(R.id.mTvHeader)).getText().toString());

		otp.findViewById(R.id.mBtHome).performClick();
		assertEquals("http://127.0.0.1:18080/info", shadowOf(webView).getLastLoadedUrl());
		otp.findViewById(R.id.mBtClose).performClick();
		assertTrue(otp.isFinishing());
	}

	@Test
	public void topupListKeepsExactlyOneItemChecked(){
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<TopupInfo> items = new ArrayList<TopupInfo>();
		items.add(new TopupInfo("http://127.0.0.1:18080/image/topup_1.png", "100 Gold", true));
		items.add(new TopupInfo("http://127.0.0.1:18080/image/topup_2.png", "500 Gold", false));
		items.add(new TopupInfo("http://127.0.0.1:18080/image/topup_3.png", "1000 Gold", false));
		ListView listView = new ListView(activity);
		listView.setAdapter(new TopupAdapter(activity, activity, items));
		activity.setContentView(listView);
		// Lets the list lay out its rows so that getChildAt returns them.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("500 Gold", ((TextView)listView.getChildAt(1).findViewById(R.id.mTvTopupName)).getText().toString());

		listView.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertChecked(listView, items, 1);

		// Clicking the toggle itself, rather than the row, must move the check in the same way.
		listView.getChildAt(2).findViewById(R.id.mTgStatus).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertChecked(listView, items, 2);
	}

	/**
	 * Checks the model's bCheck and the row's ToggleButton together. For intChecked 2 the expected
	 * states are false, false, true.
	 */
	private void assertChecked(ListView listView, ArrayList<TopupInfo> items, int intChecked){
		for(int i = 0; i < items.size(); i++){
			assertEquals(i == intChecked, items.get(i).bCheck);
			assertEquals(i == intChecked, ((ToggleButton)listView.getChildAt(i).findViewById(R.id.mTgStatus)).isChecked());
		}
	}
}
