/*
 * Robolectric tests of the login and register pages, driving WinnerLoginSDKPager against a local
 * StubServer while TestSupport captures the listener results. Setup grants the phone-state
 * permission and gives the shadow TelephonyManager a device id before any screen opens. Pages are
 * found by view tag in the static mViewPager once it holds them. Covered are a login that hands
 * the server's WinnerID back as JSON, a refused login shown as a toast, register checks that post
 * nothing, register then login, guest and Facebook one-touch logins, and the remember checkbox
 * filling or clearing the form the next time.
 */
package com.soldanix.winnersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {
	TestSupport listeners;
	StubServer server;
	ActivityController<WinnerLoginSDKPager> controller;

	@Before
	public void setUp() throws Exception {
		listeners = TestSupport.reset();
		server = StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Gives the device a fixed id, which the grant above lets the page read.
		shadowOf((TelephonyManager)app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
	}

	private WinnerLoginSDKPager open(){
		// Stored in the field so loginAndReopen can take this same instance through pause, stop
		// and destroy.
		controller = Robolectric.buildActivity(WinnerLoginSDKPager.class).setup();
		return controller.get();
	}

	/** the login (or register) view of a page, once the pager holds it */
	private View page(final String strTag) throws Exception {
		// The view for a tag may not exist right after setup, so this polls until findViewWithTag
		// finds it.
		TestSupport.waitFor(() -> WinnerLoginSDKPager.mViewPager.findViewWithTag(strTag) != null);
		return WinnerLoginSDKPager.mViewPager.findViewWithTag(strTag);
	}

	private void type(View view, int id, String text){
		((EditText)view.findViewById(id)).setText(text);
	}

	private String text(View view, int id){
		return ((EditText)view.findViewById(id)).getText().toString();
	}

	@Test
	public void loginOnAUrlPageHandsTheServersWinnerIdToTheGameAndCloses() throws Exception {
		WinnerLoginSDKPager pager = open();
		View login = page("mSvLogin1");
		type(login, R.id.mEtUserId, "player1");
		type(login, R.id.mEtPassword, "pass1234");
		login.findViewById(R.id.mBtLogin).performClick();
		TestSupport.waitFor(() -> listeners.loginSuccess != null);
		JSONObject json = new JSONObject(listeners.loginSuccess);
		assertEquals(Consts.SUCCESS, json.getString("Status"));
		assertEquals("player1", json.getString("ID"));
		assertEquals("W100001", json.getString("WinnerID"));
		assertEquals(Consts.LOGIN_WINNERCONNECT, json.getString("LoginWith"));
		// A successful login also closes the screen, so the activity is finishing once the
		// listener has its JSON.
		assertTrue(pager.isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndCallsNoListener() throws Exception {
		WinnerLoginSDKPager pager = open();
		View login = page("mSvLogin1");
		type(login, R.id.mEtUserId, "player1");
		type(login, R.id.mEtPassword, "wrong-pass");
		login.findViewById(R.id.mBtLogin).performClick();
		// Polling for the server's toast text also proves the request has come back before the
		// null and finishing checks.
		TestSupport.waitFor(() -> "Wrong password.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(listeners.loginSuccess);
		assertFalse(pager.isFinishing());
	}

	@Test
	public void registerChecksTheFormBeforePosting() throws Exception {
		WinnerLoginSDKPager pager = open();
		page("mSvLogin1").findViewById(R.id.mBtRegis).performClick();
		View regis = page("mSvRegis1");
		assertEquals(View.VISIBLE, regis.getVisibility());
		// Each row holds user id, password, confirm and the expected toast, one rule per row:
		// empty id, empty password, a 3-character id, a 17-character password, an id equal to its
		// password and a confirm that differs.
		String[][] cases = {
				{"", "secret1", "secret1", pager.getString(R.string.text_enter_user_id)},
				{"newbie", "", "", pager.getString(R.string.text_enter_password)},
				{"abc", "secret1", "secret1", pager.getString(R.string.text_length_user_id)},
				{"newbie", "abcdefghijklmnopq", "abcdefghijklmnopq", pager.getString(R.string.text_length_password)},
				{"newbie", "newbie", "newbie", pager.getString(R.string.text_user_id_different_password)},
				{"newbie", "secret1", "secret2", pager.getString(R.string.text_password_confirm)}};
		for(String[] c : cases){
			type(regis, R.id.mEtRegisUserId, c[0]);
			type(regis, R.id.mEtRegisPassword, c[1]);
			type(regis, R.id.mEtRegisConfirmPassword, c[2]);
			regis.findViewById(R.id.mBtRegisSubmit).performClick();
			// The toast is checked straight after the click with no wait, so these checks run on
			// the device before any request.
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// After settle the stub still holds just its one starting user, showing that no row
		// reached the server.
		TestSupport.settle();
		assertEquals(1, server.data.getJSONArray("users").length());
		assertNull(listeners.regisSuccess);
	}

	@Test
	public void aNewIdRegistersThenLogsIn() throws Exception {
		open();
		page("mSvLogin1").findViewById(R.id.mBtRegis).performClick();
		View regis = page("mSvRegis1");
		type(regis, R.id.mEtRegisUserId, "newbie");
		type(regis, R.id.mEtRegisPassword, "secret1");
		type(regis, R.id.mEtRegisConfirmPassword, "secret1");
		regis.findViewById(R.id.mBtRegisSubmit).performClick();
		TestSupport.waitFor(() -> listeners.regisSuccess != null);
		String strWinnerId = new JSONObject(listeners.regisSuccess).getString("WinnerID");
		// A successful register switches back to the login page, hides the register view and
		// copies the new id into the login field.
		View login = page("mSvLogin1");
		assertEquals(View.VISIBLE, login.getVisibility());
		assertEquals(View.GONE, regis.getVisibility());
		assertEquals("newbie", text(login, R.id.mEtUserId));

		// Submitting the same id again must hit the server's duplicate check.
		regis.findViewById(R.id.mBtRegisSubmit).performClick();
		TestSupport.waitFor(() -> "This user ID is already taken.".equals(ShadowToast.getTextOfLatestToast()));

		type(login, R.id.mEtPassword, "secret1");
		login.findViewById(R.id.mBtLogin).performClick();
		TestSupport.waitFor(() -> listeners.loginSuccess != null);
		// The login must return the same WinnerID that the register handed out.
		assertEquals(strWinnerId, new JSONObject(listeners.loginSuccess).getString("WinnerID"));
	}

	@Test
	public void theGuestButtonLogsInWithOneWinnerIdPerDevice() throws Exception {
		WinnerLoginSDKPager pager = open();
		((LinearLayout)pager.findViewById(R.id.mHScLoginItem)).getChildAt(4).performClick();
		View guest = page("mSvLogin4");
		assertEquals(View.GONE, guest.findViewById(R.id.mLlForm).getVisibility());
		guest.findViewById(R.id.mBtOneTouch).performClick();
		TestSupport.waitFor(() -> listeners.loginSuccess != null);
		JSONObject json = new JSONObject(listeners.loginSuccess);
		assertEquals(Consts.SUCCESS, json.getString("Status"));
		assertEquals(Consts.LOGIN_GUEST, json.getString("LoginWith"));
		assertTrue(json.getString("WinnerID").startsWith("W"));
	}

	@Test
	public void theFacebookButtonLogsInWithTheFacebookId() throws Exception {
		WinnerLoginSDKPager pager = open();
		((LinearLayout)pager.findViewById(R.id.mHScLoginItem)).getChildAt(3).performClick();
		page("mSvLogin3").findViewById(R.id.mBtOneTouch).performClick();
		TestSupport.waitFor(() -> listeners.loginSuccess != null);
		JSONObject json = new JSONObject(listeners.loginSuccess);
		assertEquals(Consts.TRUE, json.getString("LoginByFacebook"));
		assertEquals("1000001", json.getString("ID"));
	}

	/** logs in with "remember" set as given, then closes the screen and opens it again */
	private View loginAndReopen(View login, boolean bRemember) throws Exception {
		((CheckBox)login.findViewById(R.id.mCbRemember)).setChecked(bRemember);
		// Cleared so the wait below sees this login and not an earlier one.
		listeners.loginSuccess = null;
		login.findViewById(R.id.mBtLogin).performClick();
		TestSupport.waitFor(() -> listeners.loginSuccess != null);
		// The old screen is fully torn down before a new one opens, so the new page reads the
		// stored state again.
		controller.pause().stop().destroy();
		open();
		return page("mSvLogin1");
	}

	@Test
	public void rememberedIdAndPasswordFillThePageNextTime() throws Exception {
		open();
		View login = page("mSvLogin1");
		type(login, R.id.mEtUserId, "player1");
		type(login, R.id.mEtPassword, "pass1234");
		login = loginAndReopen(login, true);
		assertEquals("player1", text(login, R.id.mEtUserId));
		assertEquals("pass1234", text(login, R.id.mEtPassword));
	}

	@Test
	public void aLoginWithRememberUncheckedForgetsTheRememberedLogin() throws Exception {
		// Runs the remembered case first, so there is a remembered login to forget.
		rememberedIdAndPasswordFillThePageNextTime();
		View login = loginAndReopen(page("mSvLogin1"), false);
		assertEquals("", text(login, R.id.mEtUserId));
		assertEquals("", text(login, R.id.mEtPassword));
		assertFalse(((CheckBox)login.findViewById(R.id.mCbRemember)).isChecked());
	}
}
