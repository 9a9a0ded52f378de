// Stand-in for Facebook's SDK Graph API request. It answers from the access token it is given, on
// the main thread: "/me" gives the token's user, "/me/friends" an empty friend list; no token or
// any other path gives a body with "error".
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
	private final AccessToken accessToken;
	private final String graphPath;
	private final Callback callback;

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
			HttpMethod httpMethod, Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public String getGraphPath() {
		return graphPath;
	}

	public void executeAsync() {
		if (!FacebookSdk.isInitialized()) {
			throw new FacebookException("call FacebookSdk.sdkInitialize before a GraphRequest");
		}
		final GraphResponse response = new GraphResponse(this, answer());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}

	private JSONObject answer() {
		try {
			if (accessToken == null) {
				return error("An active access token must be used to query information about the current user.");
			}
			if ("/me".equals(graphPath)) {
				return new JSONObject().put("id", accessToken.getUserId())
						.put("name", "Facebook User " + accessToken.getUserId());
			}
			if ("/me/friends".equals(graphPath)) {
				return new JSONObject().put("data", new JSONArray());
			}
			return error("Unknown path components: " + graphPath);
		} catch (JSONException e) {
			throw new FacebookException(e.getMessage());
		}
	}

	private static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("message", message));
	}
}
