/*
 * Robolectric tests of the login screen's frame: the row of login choices, the pager, the title
 * indicator, the language and page setters, the close button, a store config passed in the intent
 * and the answer to the phone-state request. No StubServer is started here. The default config
 * gives five choices with page 1 selected, and the selected choice's name is drawn larger than the
 * others. Static state on WinnerLoginSDKPager and Consts, such as mViewPager, listLogin and
 * bWinnerStore, is read or set directly.
 */
package com.soldanix.winnersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
	TestSupport listeners;

	@Before
	public void setUp(){
		listeners = TestSupport.reset();
	}

	private WinnerLoginSDKPager open(Intent intent){
		ActivityController<WinnerLoginSDKPager> controller = Robolectric.buildActivity(WinnerLoginSDKPager.class, intent);
		return controller.setup().get();
	}

	private String[] choices(WinnerLoginSDKPager pager){
		LinearLayout items = (LinearLayout)pager.findViewById(R.id.mHScLoginItem);
		String[] names = new String[items.getChildCount()];
		for(int i = 0; i < names.length; i++){
			// Each choice view carries its name in an mTvText child, read here in row order.
			names[i] = ((TextView)items.getChildAt(i).findViewById(R.id.mTvText)).getText().toString();
		}
		return names;
	}

	private float textSize(WinnerLoginSDKPager pager, int index){
		LinearLayout items = (LinearLayout)pager.findViewById(R.id.mHScLoginItem);
		return ((TextView)items.getChildAt(index).findViewById(R.id.mTvText)).getTextSize();
	}

	@Test
	public void choicesOrderAndDefaultPageComeFromTheConfig(){
		WinnerLoginSDKPager pager = open(null);
		assertEquals("[WinnerVIP, WinnerConnect, iShow Star, Facebook, Guest]", java.util.Arrays.toString(choices(pager)));
		assertEquals(1, WinnerLoginSDKPager.mViewPager.getCurrentItem());
		assertEquals("Winner Game", ((TextView)pager.findViewById(R.id.mTvHeader)).getText().toString());
		assertTrue(textSize(pager, 1) > textSize(pager, 0));
	}

	@Test
	public void tapOnAChoiceShowsItsPageAndEnlargesItsName(){
		WinnerLoginSDKPager pager = open(null);
		LinearLayout items = (LinearLayout)pager.findViewById(R.id.mHScLoginItem);
		items.getChildAt(3).performClick();
		assertEquals(3, WinnerLoginSDKPager.mViewPager.getCurrentItem());
		assertTrue(textSize(pager, 3) > textSize(pager, 1));
		// Moving the selection to 3 shrinks choice 1 back to the size of an unselected one.
		assertEquals(textSize(pager, 0), textSize(pager, 1), 0.01);
	}

	/** the page that the title indicator shows */
	private int indicatorPage(WinnerLoginSDKPager pager){
		// Reads the indicator's private mCurrentPage field by reflection.
		return (Integer)ReflectionHelpers.getField(pager.findViewById(R.id.mIndicator), "mCurrentPage");
	}

	@Test
	public void setLanguageBeforeTheStartTakesEffect(){
		// setLanguage is static and is read when the screen opens, so it is called before the
		// activity is built.
		WinnerLoginSDKPager.setLanguage("th");
		open(null);
		assertEquals("th", Consts.LANGUAGE);
	}

	@Test
	public void setPageShowsThePageInThePagerTheIndicatorAndTheRow(){
		// Set before opening, so one static value must drive the pager, the indicator and the row
		// together.
		WinnerLoginSDKPager.setPage(3);
		WinnerLoginSDKPager pager = open(null);
		assertEquals(3, WinnerLoginSDKPager.mViewPager.getCurrentItem());
		assertEquals(3, indicatorPage(pager));
		assertTrue(textSize(pager, 3) > textSize(pager, 1));
	}

	@Test
	public void theIndicatorFollowsEachTappedChoice(){
		WinnerLoginSDKPager pager = open(null);
		LinearLayout items = (LinearLayout)pager.findViewById(R.id.mHScLoginItem);
		for(int page : new int[]{4, 0, 2}){
			items.getChildAt(page).performClick();
			// Idling the looper and forcing a scroll step lets the pager's scroll settle, so the
			// indicator has been told of the new page before the check.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			WinnerLoginSDKPager.mViewPager.computeScroll();
			assertEquals(page, indicatorPage(pager));
		}
	}

	@Test
	public void closeHandsTheCancelJsonToBothListenersAndFinishes() throws Exception {
		WinnerLoginSDKPager pager = open(null);
		pager.findViewById(R.id.mBtClose).performClick();
		assertEquals(Consts.CANCEL, new JSONObject(listeners.loginCancel).getString("Status"));
		assertEquals(Consts.CANCEL, new JSONObject(listeners.regisCancel).getString("Status"));
		assertTrue(pager.isFinishing());
	}

	/** the config JSON that the store hands in, every key filled */
	private JSONObject storeConfig() throws Exception {
		// Store mode is a static flag, switched on before the JSON is built.
		Consts.bWinnerStore = true;
		JSONObject json = new JSONObject();
		// Every public Consts field whose name starts with KEY_GET in any case, or with KEY_URL,
		// is read as a key string and given the same local URL.
		for(java.lang.reflect.Field field : Consts.class.getFields()){
			if(field.getName().toUpperCase().startsWith("KEY_GET") || field.getName().startsWith("KEY_URL")) json.put((String)field.get(null), "http://127.0.0.1:18080/store");
		}
		for(String key : new String[]{Consts.KEY_BANNER_AUTHEN, Consts.KEY_GAME_ID, Consts.KEY_GAME_NAME, Consts.KEY_LANGUAGE, Consts.KEY_GAME_SERVER,
				Consts.KEY_COUNTRY, Consts.KEY_SHARE_USER_ACCOUNT_STATUS, Consts.KEY_SECRET_KEY, Consts.KEY_NOTICES_STATUS, Consts.KEY_PUSH_ID,
				Consts.KEY_REGIS_PUSH_URL, Consts.KEY_SETTING_PUSH_URL, Consts.KEY_LOCAL_PUSH_URL, Consts.KEY_SECRET_KEY_PUSH, Consts.KEY_STARVISION_APP_ID,
				Consts.KEY_INVITE_MESSAGE, Consts.KEY_WEB_OTP, Consts.KEY_CLICK_BANNER_URL}){
			json.put(key, "store");
		}
		json.put(Consts.KEY_ENABLE_FACEBOOK_AUTO_DELETE_SESSION, "false");
		json.put(Consts.KEY_THEME, Consts.THEME_DEFAULE);
		json.put(Consts.KEY_BANNER_STATUS, "false");
		// With guest selected and the list "i2, facebook, guest", the row has three choices and
		// guest sits at index 2, as the next test checks.
		json.put(Consts.KEY_JSON_LOGIN_SELECT_ON, "guest");
		json.put(Consts.KEY_JSON_LOGIN_CHOICE, "i2, facebook, guest");
		return json;
	}

	@Test
	public void winnerStoreModeTakesTheChoicesFromTheIntent() throws Exception {
		Intent intent = new Intent().putExtra(Consts.KEY_JSON_LOGIN_WINNERSTORE, storeConfig().toString());
		WinnerLoginSDKPager pager = open(intent);
		assertEquals("[iShow Star, Facebook, Guest]", java.util.Arrays.toString(choices(pager)));
		assertEquals(2, WinnerLoginSDKPager.mViewPager.getCurrentItem());
	}

	@Test
	public void aStoreConfigMissingAKeyOpensWithNoChoices() throws Exception {
		JSONObject json = storeConfig();
		// Removing only the theme key is enough to leave the choice row empty.
		json.remove(Consts.KEY_THEME);
		// Cleared so that no list left by an earlier test can fill the row.
		WinnerLoginSDKPager.listLogin = null;
		WinnerLoginSDKPager pager = open(new Intent().putExtra(Consts.KEY_JSON_LOGIN_WINNERSTORE, json.toString()));
		assertEquals(0, choices(pager).length);
	}

	@Test
	public void thePhoneStateAnswerIsSaved(){
		WinnerLoginSDKPager pager = open(null);
		// The request code is taken from the pager's own permission request so the result reaches
		// the branch that saves it.
		int requestCode = shadowOf(pager).getLastRequestedPermission().requestCode;
		String[] permissions = {android.Manifest.permission.READ_PHONE_STATE};
		android.content.SharedPreferences prefs = pager.getSharedPreferences("com.soldanix.winnersdk.preferences", 0);
		pager.onRequestPermissionsResult(requestCode, permissions, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
		assertTrue(prefs.getBoolean("permission_read_phone_state", false));
		pager.onRequestPermissionsResult(requestCode, permissions, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
		// The default here is true, so reading false shows that the denied answer overwrote the
		// granted one.
		assertFalse(prefs.getBoolean("permission_read_phone_state", true));
	}
}
