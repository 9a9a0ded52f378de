// Stand-in for Facebook's SDK Graph API request. It answers from the access token it is given, on
// the main thread: "/me" gives the token's user, "/me/friends" the user's friends as the data file
// /stubs/facebook_friends.json lists them (each user id with its friends' ids; none if not listed);
// no token or any other path gives a body with "error".
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.Scanner;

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

	/**
	 * parameters and httpMethod are ignored, so fields or POST change nothing; Facebook's SDK
	 * sends both to the Graph API.
	 */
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
				return user(accessToken.getUserId());
			}
			if ("/me/friends".equals(graphPath)) {
				JSONArray friends = new JSONArray();
				JSONArray ids = friendsData().optJSONArray(accessToken.getUserId());
				for (int i = 0; ids != null && i < ids.length(); i++) {
					friends.put(user(ids.getString(i)));
				}
				return new JSONObject().put("data", friends);
			}
			return error("Unknown path components: " + graphPath);
		} catch (JSONException e) {
			throw new FacebookException(e.getMessage());
		}
	}

	private static JSONObject user(String id) throws JSONException {
		return new JSONObject().put("id", id).put("name", "Facebook User " + id);
	}

	private static JSONObject friendsData() throws JSONException {
		InputStream in = GraphRequest.class.getResourceAsStream("/stubs/facebook_friends.json");
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String text = scanner.next();
		scanner.close();
		return new JSONObject(text);
	}

	/**
	 * Errors sit in the JSON body here; Facebook's SDK gives a null JSON object and reports them
	 * through getError.
	 */
	private static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("message", message));
	}
}
