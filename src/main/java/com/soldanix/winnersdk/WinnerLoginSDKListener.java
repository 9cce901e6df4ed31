package com.soldanix.winnersdk;

/**
 * The game sets both listeners before it starts WinnerLoginSDKPager; each result is a JSON string.
 */
public class WinnerLoginSDKListener {
	public static WinnerSDKStateLoginListener mWinnerSDKStateLoginListener;
	public static WinnerSDKStateRegisListener mWinnerSDKStateRegisListener;

	public interface WinnerSDKStateLoginListener{
		public void onWinnerSDKStateLoginSuccessListener(String strResult);
		public void onWinnerSDKStateLoginCancelListener(String strResult);
	}

	public interface WinnerSDKStateRegisListener{
		public void onWinnerSDKStateRegisSuccessListener(String strResult);
		public void onWinnerSDKStateRegisCancelListener(String strResult);
	}
}
