/*
 * Shows a full-screen in-app browser that opens an OTP web page. The page URL is built from the
 * intent's user id and app version plus the device phone number, and it is signed with an MD5
 * checksum. onCreate picks one of four layouts, sizes the background to the screen, wires the
 * close, refresh, back, forward and home controls to the WebView, and configures the WebView. The
 * WebViewClient records each started URL for refresh, and enables Back once a started URL differs
 * from the rebuilt OTP URL. The first load is queued at the end of onCreate, after every listener
 * and setting is in place.
 */
package com.soldanix.winnersdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URL;

public class OTPActivity extends Activity {

	private WebView mWebView ; 
	private FrameLayout mFbBg;
	private Button mBtClose;
	private ImageView mIvRefresh;
	private Button mBtBack;
	private Button mBtForward;
	private Button mBtHome;
	private ProgressBar mPbProgress ;
	/**
	 * Last URL whose load started, written in onPageStarted and reloaded by the refresh icon; it
	 * stays empty until the first page starts.
	 */
	private String strFreshUrl = "" ;
	/**
	 * Read from intent extras in onCreate; a missing extra leaves null, which string concatenation
	 * turns into the text "null" in both the URL and the checksum input.
	 */
	String strUserId, strAppVersion;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The Thai-play flag is checked before the tablet check, giving four possible layouts.
		if(Consts.bThaiPlay){
			if (Consts.isTablet(this)) {
				setContentView(R.layout.custom_web_oauth_login_dialog_tablet_thaiplay);
			}else {
				setContentView(R.layout.custom_web_oauth_login_dialog_thaiplay);
			}
		}else {
			if (Consts.isTablet(this)) {
				setContentView(R.layout.custom_web_oauth_login_dialog_tablet);
				
			}else {
				setContentView(R.layout.custom_web_oauth_login_dialog);
			}
		}
		
		
		Consts.setUpSystem(this);
		
		//set Full Screen
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);	
		
		mFbBg = (FrameLayout)findViewById(R.id.mFbBg);
		
		
		Intent intent = getIntent();
		strUserId					= intent.getStringExtra(Consts.KEY_USER_ID);	
		strAppVersion				= intent.getStringExtra(Consts.KEY_APP_VERSION);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int mPopupWidthScreen = displaymetrics.widthPixels;
		int mPopupHeightScreen = displaymetrics.heightPixels;
		
		Typeface typeFaceFont ; 
		if(Consts.bThaiPlay){
			typeFaceFont = Typeface.createFromAsset(getAssets(), "fonts/PSL-SimilanyaBold.ttf");
		}else {
			typeFaceFont = Typeface.createFromAsset(getAssets(), "fonts/RSU_BOLD.ttf");
		}
		
		TextView mTvHeader = (TextView)findViewById(R.id.mTvHeader);
		mTvHeader.setText(Consts.GAME_NAME);
		mTvHeader.setTypeface(typeFaceFont);
		
		// Sizes the background to the display's full pixel width and height; these params only
		// apply as intended if mFbBg sits inside a RelativeLayout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mPopupWidthScreen, mPopupHeightScreen);
		mFbBg.setLayoutParams(params);
		
		mBtClose = (Button)findViewById(R.id.mBtClose);
		mBtClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		mIvRefresh = (ImageView)findViewById(R.id.mIvRefresh);
		mIvRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Click callbacks already run on the UI thread, so runOnUiThread runs this block
				// at once.
				runOnUiThread(new Runnable() {
					public void run() {
						mWebView.stopLoading();
						mWebView.loadUrl(strFreshUrl);
					}
				});
			}
		});
		
		
		mBtBack = (Button) findViewById(R.id.mBtBack);
		mBtBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
								
				runOnUiThread(new Runnable() {
					public void run() {
						mWebView.stopLoading();
						mWebView.goBack();
						// After going back there is a page to go forward to; nothing in this class
						// disables Forward again.
						mBtForward.setEnabled(true);
					}
				});			
			}
		});

		mBtForward = (Button) findViewById(R.id.mBtForward);
		mBtForward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				runOnUiThread(new Runnable() {
					public void run() {
						mWebView.stopLoading();
						mWebView.goForward();
					}
				});
				
			}
		});
		
		mBtHome = (Button) findViewById(R.id.mBtHome);
		mBtHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				runOnUiThread(new Runnable() {
					public void run() {
						mWebView.stopLoading();
						mWebView.loadUrl(Consts.URL_INFO);
					}
				});
				
			}
		});
		
		// Both start disabled: onPageStarted enables Back, and a Back click enables Forward.
		mBtBack.setEnabled(false);
		mBtForward.setEnabled(false);
		
		mPbProgress = (ProgressBar)findViewById(R.id.mPbProgress);
		
		// A fixed desktop Firefox user agent is sent in place of the WebView default.
		String newUA= "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0";
		
		mWebView = (WebView)findViewById(R.id.mWvWebView);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setUserAgentString(newUA);
		webSettings.setSaveFormData(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(android.webkit.WebView view,
					int newProgress) {
				// The bar shows while a page is loading and hides only when progress reaches
				// exactly 100.
				if(newProgress == 100) mPbProgress.setVisibility(View.GONE);
				else mPbProgress.setVisibility(View.VISIBLE);
			}
		});
		mWebView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
				// returning false loads page in current view with intent given by new URL
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				try {

					
					// Assigned before the URL is built, so refresh still works even if building
					// the URL throws.
					strFreshUrl = url;
					String strPhoneNumber ; 
					
					// getPhoneNumber is called twice; a null result becomes an empty string.
					if (Consts.getPhoneNumber(OTPActivity.this) == null) {
						strPhoneNumber = "";
					} else {
						strPhoneNumber = Consts.getPhoneNumber(OTPActivity.this);
					}
					
					// The "+" is stripped from the phone number, so "+15550001" is sent as
					// "15550001". Values are concatenated without URL encoding. The checksum is
					// MD5 over version, user id, stripped phone, "Android" and a fixed suffix, in
					// that order.
					URL url2 = new URL(Consts.URL_WEB_OTP
							+ "?cmd=" + ""
							+ "&version=" + strAppVersion
							+ "&acc_code=" + strUserId
							+ "&phone_number=" + strPhoneNumber.replace("+","")
							+ "&platform=" + "Android"
							+ "&chksum=" + MD5.CMD5(strAppVersion
									+ strUserId
									+ strPhoneNumber.replace("+","")
									+ "Android" + "YOUR_CHECKSUM_KEY"));
							

					Consts.Log("OTP URL: "+url2.toString());
					
					// any page other than the initial OTP page can go back
					if (!url.equals(url2.toString())) {
						mBtBack.setEnabled(true);
					}
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		
		// Builds the same URL as onPageStarted, so the first started page matches it and Back
		// stays disabled.
		runOnUiThread(new Runnable() {
			public void run() {
				try {

					String strPhoneNumber ; 
					
					if (Consts.getPhoneNumber(OTPActivity.this) == null) {
						strPhoneNumber = "";
					} else {
						strPhoneNumber = Consts.getPhoneNumber(OTPActivity.this);
					}
					
					URL url2 = new URL(Consts.URL_WEB_OTP
							+ "?cmd=" + ""
							+ "&version=" + strAppVersion
							+ "&acc_code=" + strUserId
							+ "&phone_number=" + strPhoneNumber.replace("+","")
							+ "&platform=" + "Android"
							+ "&chksum=" + MD5.CMD5(strAppVersion
									+ strUserId
									+ strPhoneNumber.replace("+","")
									+ "Android" + "YOUR_CHECKSUM_KEY"));
							

					Consts.Log("OTP URL: "+url2.toString());
					mWebView.loadUrl(url2.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	
}
