/*
 * Stand-in for the Facebook SDK (a sign-in service and its servers, not rebuilt here): only the
 * members the SDK calls. Its signed-in user and friends come from facebook-data.json beside it.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
