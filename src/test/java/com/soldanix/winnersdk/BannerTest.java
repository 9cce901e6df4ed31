/*
 * Robolectric tests for the login screen's banner strip, each run after TestSupport.reset against
 * a freshly started local StubServer. They check that banners load as stacked ImageViews in a
 * FrameLayout, that a tap reports the banner to the server and opens its link, and that the strip
 * rotates by fading a new top view in and dropping the bottom one. They also check that a wrong
 * banner key leaves the strip empty, and that NoticesActivity loads its url extra and closes.
 */
package com.soldanix.winnersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
	StubServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		server = StubServer.start();
	}

	/** opens the screen and waits until its banners show their pictures */
	private WinnerLoginSDKPager openWithBanners(final int intCount) throws Exception {
		final WinnerLoginSDKPager pager = Robolectric.buildActivity(WinnerLoginSDKPager.class).setup().get();
		final FrameLayout banners = (FrameLayout)pager.findViewById(R.id.mFlBanner);
		// Both the count and every drawable are awaited, since a child can be present before its
		// picture is set.
		TestSupport.waitFor(() -> {
			if(banners.getChildCount() != intCount) return false;
			for(int i = 0; i < intCount; i++){
				if(((ImageView)banners.getChildAt(i)).getDrawable() == null) return false;
			}
			return true;
		});
		return pager;
	}

	@Test
	public void bannersShowSlideAndATapOnTheTopOneReportsAndOpensIt() throws Exception {
		WinnerLoginSDKPager pager = openWithBanners(3);
		FrameLayout banners = (FrameLayout)pager.findViewById(R.id.mFlBanner);

		// The last child added sits on top of the stack; here it is b3, and its tap opens the link
		// as an ACTION_VIEW intent.
		banners.getChildAt(2).performClick();
		TestSupport.waitFor(() -> server.clicks.containsKey("b3"));
		assertEquals(1, server.clicks.size());
		Intent opened = shadowOf(pager).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://127.0.0.1:18080/promo/b3", opened.getDataString());

		// Held so the check below can prove that this bottom view was removed by the rotation.
		View bottom = banners.getChildAt(0);
		// after the interval the next banner (b1, fading in) comes on top ...
		for(int i = 0; i < 10000 && banners.getChildCount() == 3; i++) shadowOf(Looper.getMainLooper()).runOneTask();
		final ImageView top = (ImageView)banners.getChildAt(3);
		assertTrue(top.getAnimation() instanceof AlphaAnimation);
		// ... and once its animation starts, the bottom one goes
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(3, banners.getChildCount());
		assertEquals(-1, banners.indexOfChild(bottom));
		TestSupport.waitFor(() -> top.getDrawable() != null);

		top.performClick();
		TestSupport.waitFor(() -> server.clicks.containsKey("b1"));
		opened = shadowOf(pager).getNextStartedActivity();
		// Unlike b3, the tap on b1 opens NoticesActivity with the link as its url extra, so the
		// target depends on the banner.
		assertEquals(NoticesActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/promo/b1", opened.getStringExtra("url"));
	}

	@Test
	public void withOneBannerATapOpensItsPage() throws Exception {
		// Index 2 is removed before index 1 so the first removal does not shift the second; only
		// b1 is left.
		server.data.getJSONArray("banners").remove(2);
		server.data.getJSONArray("banners").remove(1);
		WinnerLoginSDKPager pager = openWithBanners(1);
		((FrameLayout)pager.findViewById(R.id.mFlBanner)).getChildAt(0).performClick();
		Intent opened = shadowOf(pager).getNextStartedActivity();
		assertNotNull(opened);
		assertEquals("http://127.0.0.1:18080/promo/b1", opened.getDataString());
		TestSupport.waitFor(() -> server.clicks.containsKey("b1"));
	}

	@Test
	public void aWrongAuthenKeyGetsARefusalAndNoBanner() throws Exception {
		server.data.put("banner_authen_key", "another-key");
		final WinnerLoginSDKPager pager = Robolectric.buildActivity(WinnerLoginSDKPager.class).setup().get();
		// With nothing loaded there is no view to wait on, so the test waits for the banner task
		// itself to finish.
		TestSupport.waitFor(() -> pager.callWebServerGetBanner.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(0, ((FrameLayout)pager.findViewById(R.id.mFlBanner)).getChildCount());
		assertTrue(!pager.bGetBannerSuccess);
	}

	@Test
	public void theNoticesPageShowsItsUrlAndCloses(){
		NoticesActivity notices = Robolectric.buildActivity(NoticesActivity.class,
				new Intent().putExtra("url", "http://127.0.0.1:18080/promo/b1")).setup().get();
		assertEquals("http://127.0.0.1:18080/promo/b1", shadowOf((WebView)notices.findViewById(R.id.mWvWebView)).getLastLoadedUrl());
		notices.findViewById(R.id.mBtClose).performClick();
		assertTrue(notices.isFinishing());
	}
}
