/*
 * Stand-in for the Facebook SDK (a sign-in service and its servers, not rebuilt here): only the
 * members the SDK calls. Its signed-in user and friends come from facebook-data.json beside it.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.UUID;

/** signs the data file's user in at once, with a new token each time, and calls the registered callback */
public class LoginManager {
	private static final LoginManager instance = new LoginManager();
	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		final FacebookCallback<LoginResult> loginCallback = callback;
		FacebookSdk.post(new Runnable() {
			@Override
			public void run() {
				try {
					AccessToken token = new AccessToken(UUID.randomUUID().toString(), FacebookSdk.data().getJSONObject("user").getString("id"));
					AccessToken.setCurrentAccessToken(token);
					if (loginCallback != null) loginCallback.onSuccess(new LoginResult(token));
				} catch (Exception e) {
					if (loginCallback != null) loginCallback.onError(new com.facebook.FacebookException(e.getMessage()));
				}
			}
		});
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
