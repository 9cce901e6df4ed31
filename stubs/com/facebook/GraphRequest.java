/*
 * Stand-in for the Facebook SDK (a sign-in service and its servers, not rebuilt here): only the
 * members the SDK calls. Its signed-in user and friends come from facebook-data.json beside it.
 */
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {
	/** how many of the next /me/invitable_friends requests answer with an error; only a test sets it */
	public static int failingInvitableFriends = 0;
	private final AccessToken accessToken;
	private final GraphJSONObjectCallback callback;
	private String graphPath = "/me";
	private Bundle parameters = new Bundle();

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		this.accessToken = accessToken;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	public void setHttpMethod(HttpMethod httpMethod) {
	}

	public void setGraphPath(String graphPath) {
		this.graphPath = graphPath;
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		FacebookSdk.post(new Runnable() {
			@Override
			public void run() {
				JSONObject object = null;
				FacebookRequestError error = null;
				try {
					object = answer();
				} catch (Exception e) {
					error = new FacebookRequestError(e.getMessage());
				}
				callback.onCompleted(object, new GraphResponse(object, error));
			}
		});
	}

	private JSONObject answer() throws Exception {
		if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()) {
			throw new Exception("invalid access token");
		}
		JSONArray friends = FacebookSdk.data().getJSONArray("friends");
		String path = graphPath.replaceAll("/+$", "");
		JSONObject result = new JSONObject();
		if (path.equals("/me/friends")) {
			result.put("data", new JSONArray());
			result.put("summary", new JSONObject().put("total_count", friends.length()));
		} else if (path.equals("/me/invitable_friends")) {
			if (failingInvitableFriends > 0) {
				failingInvitableFriends--;
				throw new Exception("invitable friends unavailable");
			}
			int limit = Integer.parseInt(parameters.getString("limit", "25"));
			JSONArray data = new JSONArray();
			for (int i = 0; i < friends.length() && i < limit; i++) {
				JSONObject friend = friends.getJSONObject(i);
				data.put(new JSONObject().put("id", friend.getString("id")).put("name", friend.getString("name"))
						.put("picture", new JSONObject().put("data", new JSONObject().put("url", friend.getString("picture")))));
			}
			result.put("data", data);
		} else {
			throw new Exception("unknown path " + graphPath);
		}
		return result;
	}
}
