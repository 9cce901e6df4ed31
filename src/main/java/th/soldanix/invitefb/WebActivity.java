/*
 * Full-screen web view of the fan page with a close button. The saved link is used unless get
 * returned "" for it, in which case ConstsInvite.LINK_FACEBOOK is loaded. Closing sets
 * ConstsInvite.bIntent before finish, so the next pause or resume fades.
 */
package th.soldanix.invitefb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldanix.winnersdk.R;

/**
 * The fan page: the link the server last sent, else ConstsInvite.LINK_FACEBOOK.
 */
public class WebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_web_oauth_login_dialog);
		findViewById(R.id.mBtClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConstsInvite.bIntent = true;
				finish();
			}
		});
		String strLink = new AppPreferences(this).getFacebookLink();
		WebView mWebView = (WebView) findViewById(R.id.mWvWebView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this view instead of handing them to a
		// browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(strLink.equals("") ? ConstsInvite.LINK_FACEBOOK : strLink);
	}
}
