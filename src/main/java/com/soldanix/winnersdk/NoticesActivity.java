/*
 * Shows a web page with the game name as its header. PageFragmentActivity opens it with the forgot
 * URL of the current page.
 */
package com.soldanix.winnersdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * A web page for the intent extra "url"; its close button finishes it.
 */
public class NoticesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_web_oauth_login_dialog);
		((TextView)findViewById(R.id.mTvHeader)).setText(Consts.GAME_NAME);
		findViewById(R.id.mBtClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				finish();
			}
		});
		WebView mWebView = (WebView)findViewById(R.id.mWvWebView);
		// JavaScript is enabled for the page's scripts. A plain WebViewClient keeps link
		// navigation inside this WebView instead of handing it to a browser.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}
}
