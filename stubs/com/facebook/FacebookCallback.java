/*
 * Stand-in for the Facebook SDK (a sign-in service and its servers, not rebuilt here): only the
 * members the SDK calls. Its signed-in user and friends come from facebook-data.json beside it.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
