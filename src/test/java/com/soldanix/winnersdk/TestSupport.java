package com.soldanix.winnersdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.util.concurrent.Callable;

/** shared by the tests: a clean SDK state, a wait for background work, and a game's listeners */
public class TestSupport implements WinnerLoginSDKListener.WinnerSDKStateLoginListener, WinnerLoginSDKListener.WinnerSDKStateRegisListener {
	public String loginSuccess, loginCancel, regisSuccess, regisCancel;

	/** the static state a game sets, as a new process has it; the SDK folder on this test's storage */
	public static TestSupport reset(){
		Consts.bSetPage = false;
		Consts.bSetLanguage = false;
		Consts.bWinnerStore = false;
		Consts.bThaiPlay = false;
		Consts.intPageSelect = 99;
		Consts.CATCH_DIR = Environment.getExternalStorageDirectory().getPath() + "/WinnerSDK";
		Consts.CATCH_DIR_IMAGE = Consts.CATCH_DIR + "/image";
		TestSupport listeners = new TestSupport();
		WinnerLoginSDKListener.mWinnerSDKStateLoginListener = listeners;
		WinnerLoginSDKListener.mWinnerSDKStateRegisListener = listeners;
		return listeners;
	}

	/** runs the main looper until the condition holds, while background threads finish */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for(int i = 0; i < 500; i++){
			shadowOf(Looper.getMainLooper()).idle();
			if(condition.call()) return;
			Thread.sleep(20);
		}
		fail("condition not met in 10 s");
	}

	/** lets posted work run for a while, for checks that something does not happen */
	public static void settle() throws Exception {
		for(int i = 0; i < 25; i++){
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	public void onWinnerSDKStateLoginSuccessListener(String strResult){ loginSuccess = strResult; }
	public void onWinnerSDKStateLoginCancelListener(String strResult){ loginCancel = strResult; }
	public void onWinnerSDKStateRegisSuccessListener(String strResult){ regisSuccess = strResult; }
	public void onWinnerSDKStateRegisCancelListener(String strResult){ regisCancel = strResult; }
}
