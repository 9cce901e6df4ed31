/*
 * Stand-in for the Facebook SDK (a sign-in service and its servers, not rebuilt here): only the
 * members the SDK calls. Its signed-in user and friends come from facebook-data.json beside it.
 */
package com.facebook.internal;

import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** the "apprequests" dialog completes with a request id for its "to" list; an empty list is cancelled */
public class WebDialog {
	/** set to have the next dialog closed unsent, as a user closes it */
	public static boolean closeNextUnsent = false;
	/** the "to" list of each request sent */
	public static final List<String> sentRequests = new ArrayList<String>();

	private final String action;
	private final Bundle params;
	private final OnCompleteListener listener;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private WebDialog(String action, Bundle params, OnCompleteListener listener) {
		this.action = action;
		this.params = params;
		this.listener = listener;
	}

	public void show() {
		FacebookSdk.post(new Runnable() {
			@Override
			public void run() {
				String to = params.getString("to", "");
				if (AccessToken.getCurrentAccessToken() == null || !action.equals("apprequests")) {
					listener.onComplete(null, new FacebookException("cannot show " + action));
				} else if (to.isEmpty() || closeNextUnsent) {
					closeNextUnsent = false;
					listener.onComplete(null, new FacebookOperationCanceledException("closed unsent"));
				} else {
					sentRequests.add(to);
					Bundle values = new Bundle();
					values.putString("request", UUID.randomUUID().toString());
					String[] ids = to.split(",");
					for (int i = 0; i < ids.length; i++) values.putString("to[" + i + "]", ids[i]);
					listener.onComplete(values, null);
				}
			}
		});
	}

	public static class Builder {
		private final String action;
		private final Bundle params;
		private OnCompleteListener listener;

		public Builder(Context context, String action, Bundle params) {
			this.action = action;
			this.params = params;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(action, params, listener);
		}
	}
}
