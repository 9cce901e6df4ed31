/*
 * Runs the SDK's login screen inside a JUnit test under Robolectric, the way a host game would.
 * The test installs the two static listeners in WinnerLoginSDKListener and then builds
 * WinnerLoginSDKPager. It prints the text and page tag of each entry in the login row and the page
 * the static view pager shows. Then it clicks close. The listeners only print what they receive,
 * so any login or register result appears on standard output.
 */
package com.soldanix.winnersdk.example;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldanix.winnersdk.R;
import com.soldanix.winnersdk.WinnerLoginSDKListener;
import com.soldanix.winnersdk.WinnerLoginSDKPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * What a game does, with Robolectric as the host: set both listeners, open the login screen on the
 * shipped res/raw/setupurl, read the login choices, press close. Run: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	@Test
	public void run() throws Exception {
		StubServer.start();
		// Both listeners are static fields that PageFragmentActivity calls directly once the
		// server accepts a login or a registration, so they must be set before the pager is built.
		WinnerLoginSDKListener.mWinnerSDKStateLoginListener = new WinnerLoginSDKListener.WinnerSDKStateLoginListener() {
			public void onWinnerSDKStateLoginSuccessListener(String strResult) { System.out.println("login: " + strResult); }
			public void onWinnerSDKStateLoginCancelListener(String strResult) { System.out.println("login listener got: " + strResult); }
		};
		WinnerLoginSDKListener.mWinnerSDKStateRegisListener = new WinnerLoginSDKListener.WinnerSDKStateRegisListener() {
			public void onWinnerSDKStateRegisSuccessListener(String strResult) { System.out.println("register: " + strResult); }
			public void onWinnerSDKStateRegisCancelListener(String strResult) { System.out.println("register listener got: " + strResult); }
		};

		// setup() drives the activity through create, start and resume, so the login row and the
		// pager exist when the next lines look them up.
		WinnerLoginSDKPager pager = Robolectric.buildActivity(WinnerLoginSDKPager.class).setup().get();
		LinearLayout items = (LinearLayout) pager.findViewById(R.id.mHScLoginItem);
		for (int i = 0; i < items.getChildCount(); i++) {
			TextView name = (TextView) items.getChildAt(i).findViewById(R.id.mTvText);
			// Each row child holds a text view whose tag under R.string.tag_name carries that
			// choice's page.
			System.out.println("login choice " + i + ": " + name.getText() + " (page " + name.getTag(R.string.tag_name) + ")");
		}
		System.out.println("page shown: " + WinnerLoginSDKPager.mViewPager.getCurrentItem());
		pager.findViewById(R.id.mBtClose).performClick();
	}
}
