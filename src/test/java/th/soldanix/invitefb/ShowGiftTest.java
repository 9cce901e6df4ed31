/*
 * Robolectric tests of ShowGiftActivity, which reads the game, user and country from
 * AppPreferences, fetches gift tiers from ConstsInvite.URL_GET_GIFT_REWARD and fills one
 * LinearLayout per tier. The tests cover a normal list, backing out of the loading dialog while
 * the server cannot be reached, and a refusal for an unknown game.
 */
package th.soldanix.invitefb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldanix.winnersdk.R;
import com.soldanix.winnersdk.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShowGiftTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		StubServer.start();
		// The URL is static, so it is set on every run because one test points it elsewhere.
		ConstsInvite.URL_GET_GIFT_REWARD = "http://127.0.0.1:18080/invite/gift_reward";
	}

	/** the game, user and country that the invite screen stores */
	private ShowGiftActivity open(String strGameId){
		// The preferences are written before the activity is built, so they are present when setup
		// runs.
		AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
		prefs.saveGameId(strGameId);
		prefs.saveInviteUserId("u1");
		prefs.saveCountry("TH");
		return Robolectric.buildActivity(ShowGiftActivity.class).setup().get();
	}

	private String row(LinearLayout tier, int i){
		// These rows hold their text in the first child, unlike the gift dialog's rows on the
		// invite screen.
		return ((TextView)((LinearLayout)tier.getChildAt(i)).getChildAt(0)).getText().toString();
	}

	@Test
	public void eachTierListsTheServersItems() throws Exception {
		final ShowGiftActivity screen = open("winner01");
		final LinearLayout gift5 = (LinearLayout)screen.findViewById(R.id.mLlGift5);
		final LinearLayout gift200 = (LinearLayout)screen.findViewById(R.id.mLlGift200);
		// Waits until the 200 tier has both rows, then reads the other tiers directly: 2 rows for
		// 5 invites and 1 for 20.
		TestSupport.waitFor(() -> gift200.getChildCount() == 2);
		assertEquals(2, gift5.getChildCount());
		assertEquals("1.Gold 100", row(gift5, 0));
		assertEquals("2.Gem 5", row(gift5, 1));
		assertEquals("1.Legend sword 1", row(gift200, 0));
		assertEquals(1, ((LinearLayout)screen.findViewById(R.id.mLlGift20)).getChildCount());

		// The check-reward button finishes the screen and sets ConstsInvite.bIntent.
		screen.findViewById(R.id.mBtCheckReward).performClick();
		assertTrue(screen.isFinishing());
		assertTrue(ConstsInvite.bIntent);
	}

	@Test
	public void backOnTheLoadingDialogStopsTheRetriesWhileTheServerIsUnreachable() throws Exception {
		// Port 1 makes the gift request fail to connect.
		ConstsInvite.URL_GET_GIFT_REWARD = "http://127.0.0.1:1/invite/gift_reward";
		final ShowGiftActivity screen = open("winner01");
		Dialog loading = ShadowDialog.getLatestDialog();
		loading.onBackPressed();
		TestSupport.waitFor(() -> screen.callWebServerGetGiftReward.getStatus() == AsyncTask.Status.FINISHED);
		assertFalse(loading.isShowing());
	}

	@Test
	public void aRefusalShowsTheServersMessage() throws Exception {
		// The server refuses this game id, its message is shown in an alert, and no tier gets any
		// rows.
		ShowGiftActivity screen = open("unknown-game");
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Unknown game.", shadowOf(alert).getMessage().toString());
		assertEquals(0, ((LinearLayout)screen.findViewById(R.id.mLlGift5)).getChildCount());

		screen.findViewById(R.id.mBtClose).performClick();
		assertTrue(screen.isFinishing());
	}
}
