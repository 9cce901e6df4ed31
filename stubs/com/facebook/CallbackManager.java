/*
 * Stand-in for the Facebook SDK (a sign-in service and its servers, not rebuilt here): only the
 * members the SDK calls. Its signed-in user and friends come from facebook-data.json beside it.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					return false;
				}
			};
		}
	}
}
