/*
 * Stand-in for the Facebook SDK (a sign-in service and its servers, not rebuilt here): only the
 * members the SDK calls. Its signed-in user and friends come from facebook-data.json beside it.
 */
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

public class FacebookSdk {
	private static boolean initialized = false;

	public static boolean isInitialized() {
		return initialized;
	}

	public static void sdkInitialize(Context context) {
		initialized = true;
	}

	public static void clearLoggingBehaviors() {
	}

	/** the signed-in user and its friends, from facebook-data.json */
	public static JSONObject data() {
		try {
			InputStream in = FacebookSdk.class.getResourceAsStream("facebook-data.json");
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} catch (Exception e) {
			throw new FacebookException("no facebook-data.json: " + e);
		}
	}

	/** answers arrive on the main thread, after the call returns */
	public static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
