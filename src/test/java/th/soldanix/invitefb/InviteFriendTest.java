/*
 * Robolectric tests of the WinnerInviteFriendSDK screen, run against a local StubServer and the
 * Facebook SDK classes it calls. setUp clears static state held by those classes and by the
 * screen, so one test's settings cannot carry into the next. Most tests open the screen with the
 * five server URLs as extras and a list of names the server reports as already invited, then wait
 * for the friend grid. They click cells and buttons and then check the grid's FriendInfo items,
 * the invited-count label, toasts, dialogs and what the server recorded under USER.
 */
package th.soldanix.invitefb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.facebook.GraphRequest;
import com.facebook.internal.WebDialog;
import com.facebook.login.LoginManager;
import com.soldanix.winnersdk.R;
import com.soldanix.winnersdk.TestSupport;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendTest {
	/**
	 * The key under which the server's invited and claimed maps hold this user's data.
	 */
	static final String USER = "u1/fb@1000001";
	StubServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		server = StubServer.start();
		LoginManager.getInstance().logOut();
		// Both hooks are static: this sets zero friend lookups to fail and drops any sent requests
		// recorded by an earlier test.
		GraphRequest.failingInvitableFriends = 0;
		WebDialog.sentRequests.clear();
		// the host can play sound
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
	}

	/**
	 * Every URL points at the local server on port 18080. The last test shows that dropping one of
	 * them closes the screen.
	 */
	private Intent extras(){
		String b = "http://127.0.0.1:18080";
		return new Intent().putExtra("game_id", "winner01").putExtra("invite_user_id", "u1").putExtra("country", "TH")
				.putExtra("KEY_URL_FACEBOOK_FANPAGE", b + "/fanpage").putExtra("KEY_URL_SEND_INVITE_FRIEND", b + "/invite/send")
				.putExtra("KEY_URL_GET_FRIEND_AMOUNT", b + "/invite/friend_amount").putExtra("KEY_URL_GIFT_REWARD", b + "/invite/gift_reward")
				.putExtra("KEY_URL_GET_REWARD", b + "/invite/reward");
	}

	/** opens the screen with these names invited before, and waits for the friend grid */
	private WinnerInviteFriendSDK open(String... invitedBefore) throws Exception {
		JSONArray names = new JSONArray();
		for(String name : invitedBefore) names.put(name);
		// Stores the already-invited names before the activity starts, so the screen's first fetch
		// already includes them.
		server.invited.put(USER, names);
		final WinnerInviteFriendSDK screen = Robolectric.buildActivity(WinnerInviteFriendSDK.class, extras()).setup().get();
		// Waits until the send button is visible and the grid has laid out more than two cells, so
		// that getChildAt works in the test.
		TestSupport.waitFor(() -> screen.findViewById(R.id.mBtSendInvitation).getVisibility() == View.VISIBLE && grid(screen).getChildCount() > 2);
		return screen;
	}

	private GridView grid(WinnerInviteFriendSDK screen){
		return (GridView)screen.findViewById(R.id.mGvFriend);
	}

	private FriendInfo friend(WinnerInviteFriendSDK screen, int i){
		return (FriendInfo)grid(screen).getAdapter().getItem(i);
	}

	private String invitedCount(WinnerInviteFriendSDK screen){
		return ((TextView)screen.findViewById(R.id.mTvInvitedFriend)).getText().toString();
	}

	@Test
	public void theGridShowsTheFacebookFriendsAndThoseInvitedInactive() throws Exception {
		WinnerInviteFriendSDK screen = open("Bussaba Chai");
		ListAdapter adapter = grid(screen).getAdapter();
		// Six friends come back, only the one invited before is inactive, and the label counts 1.
		assertEquals(6, adapter.getCount());
		for(int i = 0; i < 6; i++){
			assertEquals(!friend(screen, i).strFriendName.equals("Bussaba Chai"), friend(screen, i).bActive);
		}
		assertEquals("Invited friends: 1", invitedCount(screen));

		// an invited friend cannot be checked
		grid(screen).getChildAt(1).performClick();
		assertFalse(friend(screen, 1).bCheck);
		assertTrue(WinnerInviteFriendSDK.listCheckSelectFriend.isEmpty());
	}

	@Test
	public void typingPartOfANameShowsOnlyTheMatchingFriends() throws Exception {
		WinnerInviteFriendSDK screen = open();
		((EditText)screen.findViewById(R.id.mEtSearch)).setText("an");
		ListAdapter adapter = grid(screen).getAdapter();
		assertEquals(3, adapter.getCount());
		for(int i = 0; i < 3; i++) assertTrue(friend(screen, i).strFriendName.toLowerCase().contains("an"));
		((EditText)screen.findViewById(R.id.mEtSearch)).setText("");
		assertEquals(6, grid(screen).getAdapter().getCount());
	}

	@Test
	public void sendingToTwoCheckedFriendsPostsThemAndMakesThemInactive() throws Exception {
		final WinnerInviteFriendSDK screen = open("Bussaba Chai");
		grid(screen).getChildAt(0).performClick();
		grid(screen).getChildAt(2).performClick();
		// Two clicks on active cells put two friends into the static selection list.
		assertEquals(2, WinnerInviteFriendSDK.listCheckSelectFriend.size());
		screen.findViewById(R.id.mBtSendInvitation).performClick();
		// One friend invited before plus the 2 sent makes the label read 3. The server appends the
		// new names after the old one in click order, and only the sent cells turn inactive.
		TestSupport.waitFor(() -> "Invited friends: 3".equals(invitedCount(screen)));
		assertEquals("[\"Bussaba Chai\",\"Anan Boonmee\",\"Chanida Dee\"]", server.invited.get(USER).toString());
		assertFalse(friend(screen, 0).bActive);
		assertFalse(friend(screen, 2).bActive);
		assertTrue(friend(screen, 3).bActive);
	}

	@Test
	public void eachRequestGoesToTheFriendsCheckedForIt() throws Exception {
		final WinnerInviteFriendSDK screen = open();
		((EditText)screen.findViewById(R.id.mEtSearch)).setText("Chanida");
		// Filtering to one name leaves one cell, so index 0 here is a different friend from index
		// 0 once the filter is cleared.
		TestSupport.waitFor(() -> grid(screen).getChildCount() == 1);
		grid(screen).getChildAt(0).performClick();
		screen.findViewById(R.id.mBtSendInvitation).performClick();
		TestSupport.waitFor(() -> "Invited friends: 1".equals(invitedCount(screen)));
		((EditText)screen.findViewById(R.id.mEtSearch)).setText("");
		TestSupport.waitFor(() -> grid(screen).getChildCount() > 1);
		grid(screen).getChildAt(0).performClick();
		screen.findViewById(R.id.mBtSendInvitation).performClick();
		TestSupport.waitFor(() -> "Invited friends: 2".equals(invitedCount(screen)));
		// One recorded id per send, in order: the second request must not carry the friend checked
		// for the first.
		assertEquals("[2003, 2001]", WebDialog.sentRequests.toString());
	}

	@Test
	public void aDialogClosedUnsentPostsNothingAndKeepsTheSelection() throws Exception {
		WinnerInviteFriendSDK screen = open();
		grid(screen).getChildAt(0).performClick();
		// Makes the next request dialog close without sending.
		WebDialog.closeNextUnsent = true;
		screen.findViewById(R.id.mBtSendInvitation).performClick();
		TestSupport.waitFor(() -> "Request cancelled".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.settle();
		// After the cancel toast, nothing reaches the server and the friend stays checked and
		// active, ready to be sent again.
		assertEquals(0, server.invited.get(USER).length());
		assertTrue(friend(screen, 0).bCheck);
		assertTrue(friend(screen, 0).bActive);
	}

	@Test
	public void onlyAFailedFacebookResultShowsTheRetryPanel() throws Exception {
		WinnerInviteFriendSDK screen = open();
		// Only a non-OK result for this request code shows the retry panel and the connection
		// toast; RESULT_OK leaves both hidden.
		screen.onActivityResult(64206, Activity.RESULT_OK, new Intent());
		assertEquals(View.GONE, screen.findViewById(R.id.mRlTryAgain).getVisibility());
		assertFalse("Cannot connect facebook, Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
		screen.onActivityResult(64206, Activity.RESULT_FIRST_USER, null);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.mRlTryAgain).getVisibility());
		assertEquals("Cannot connect facebook, Please try again later.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSecondFacebookErrorAfterTheReloginShowsTheRetryPanel() throws Exception {
		// Two friend lookups fail, the first one and the one after the relogin, so the retry panel
		// shows and the spinner hides.
		GraphRequest.failingInvitableFriends = 2;
		final WinnerInviteFriendSDK screen = Robolectric.buildActivity(WinnerInviteFriendSDK.class, extras()).setup().get();
		TestSupport.waitFor(() -> screen.findViewById(R.id.mRlTryAgain).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.findViewById(R.id.mPbGetFriend).getVisibility());
		assertEquals("Cannot connect facebook, Please try again later.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backOnTheLoadingDialogStopsTheRetriesWhileTheServerIsUnreachable() throws Exception {
		final WinnerInviteFriendSDK screen = Robolectric.buildActivity(WinnerInviteFriendSDK.class,
				extras().putExtra("KEY_URL_GET_FRIEND_AMOUNT", "http://127.0.0.1:1/invite/friend_amount")).setup().get();
		// Waits until the task field is set before taking the latest dialog.
		TestSupport.waitFor(() -> screen.callWebServerFriendAmount != null);
		Dialog loading = ShadowDialog.getLatestDialog();
		loading.onBackPressed();
		// Pressing back on the loading dialog must let the task finish and must close the dialog.
		TestSupport.waitFor(() -> screen.callWebServerFriendAmount.getStatus() == AsyncTask.Status.FINISHED);
		assertFalse(loading.isShowing());
	}

	@Test
	public void reachingFiveClaimsTheTierAndTheGiftDialogListsItsItems() throws Exception {
		// Three friends invited before plus two sent reaches 5, which must claim gift_5 exactly
		// once and open the gift dialog.
		final WinnerInviteFriendSDK screen = open("Bussaba Chai", "Old Friend", "Another Friend");
		grid(screen).getChildAt(0).performClick();
		grid(screen).getChildAt(2).performClick();
		screen.findViewById(R.id.mBtSendInvitation).performClick();
		// The mLlRoot check tells the gift dialog apart from any other dialog that is the latest
		// one.
		TestSupport.waitFor(() -> server.claimed.get(USER).length() == 1 && ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.mLlRoot) != null);
		assertEquals("[\"gift_5\"]", server.claimed.get(USER).toString());
		Dialog gift = ShadowDialog.getLatestDialog();
		assertTrue(gift.isShowing());
		assertEquals(screen.getString(R.string.persons5), ((TextView)gift.findViewById(R.id.mTvGift)).getText().toString());
		LinearLayout rows = (LinearLayout)gift.findViewById(R.id.mLlRoot);
		// The tier's two items appear as numbered rows, with the text in each row's second child.
		assertEquals(2, rows.getChildCount());
		assertEquals("1.Gold 100", ((TextView)((LinearLayout)rows.getChildAt(0)).getChildAt(1)).getText().toString());
		assertEquals("2.Gem 5", ((TextView)((LinearLayout)rows.getChildAt(1)).getChildAt(1)).getText().toString());
		assertEquals("Invited friends: 5", invitedCount(screen));
	}

	@Test
	public void sendWithNoFriendCheckedPostsNothing() throws Exception {
		WinnerInviteFriendSDK screen = open();
		screen.findViewById(R.id.mBtSendInvitation).performClick();
		// With nothing checked, send only shows a toast, and settle then confirms that no invite
		// was posted.
		assertEquals("Please select your friend for invite message.", ShadowToast.getTextOfLatestToast());
		TestSupport.settle();
		assertEquals(0, server.invited.get(USER).length());
	}

	@Test
	public void shareAndFanPageUseWhatTheServerSent() throws Exception {
		WinnerInviteFriendSDK screen = open();
		screen.findViewById(R.id.mBtShare).performClick();
		Intent share = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// Share sends the text as a plain ACTION_SEND intent.
		assertEquals("Play Winner Game with me!", share.getStringExtra(Intent.EXTRA_TEXT));

		screen.findViewById(R.id.mBtGoFacebook).performClick();
		Intent fanPage = shadowOf(screen).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), fanPage.getComponent().getClassName());
		WebActivity web = Robolectric.buildActivity(WebActivity.class, fanPage).setup().get();
		// The fan-page URL gets the game id appended, and the WebActivity it starts loads that
		// URL.
		assertEquals("http://127.0.0.1:18080/fanpage/winner01", shadowOf((WebView)web.findViewById(R.id.mWvWebView)).getLastLoadedUrl());
	}

	@Test
	public void theGiftBoxesHideWhileTheKeyboardIsUp() throws Exception {
		WinnerInviteFriendSDK screen = open();
		LinearLayoutThatDetectsSoftKeyboard root = (LinearLayoutThatDetectsSoftKeyboard)screen.findViewById(R.id.mLlRoot);
		// The arguments are the new width and height, then the old ones. A height dropping from
		// 470 to 200 counts as the keyboard opening and hides the gift boxes, and growing back
		// shows them again.
		root.onSizeChanged(320, 200, 320, 470);
		assertEquals(View.GONE, screen.findViewById(R.id.mLlGiftBox).getVisibility());
		root.onSizeChanged(320, 470, 320, 200);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.mLlGiftBox).getVisibility());
	}

	@Test
	public void aStartWithoutTheRequiredExtrasCloses(){
		Intent intent = extras();
		// Missing KEY_URL_GET_REWARD alone is enough for the screen to finish during setup.
		intent.removeExtra("KEY_URL_GET_REWARD");
		assertTrue(Robolectric.buildActivity(WinnerInviteFriendSDK.class, intent).setup().get().isFinishing());
	}
}
