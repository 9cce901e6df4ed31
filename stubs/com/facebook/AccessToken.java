/*
 * Stand-in for the Facebook SDK (a sign-in service and its servers, not rebuilt here): only the
 * members the SDK calls. Its signed-in user and friends come from facebook-data.json beside it.
 */
package com.facebook;

public class AccessToken {
	private static AccessToken currentAccessToken;
	private final String token;
	private final String userId;

	public AccessToken(String token, String userId) {
		this.token = token;
		this.userId = userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return currentAccessToken;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		currentAccessToken = accessToken;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}
}
