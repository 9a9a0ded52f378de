// Stand-in for Facebook's SDK: hands the activity results of Facebook's screens to the handler
// registered for their request code (LoginManager registers the login screen's).
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * A class here; in Facebook's SDK, CallbackManager is an interface that Factory.create implements.
 */
public class CallbackManager {
	private final Map<Integer, ResultHandler> handlers = new HashMap<Integer, ResultHandler>();

	public interface ResultHandler {
		void onActivityResult(int resultCode, Intent data);
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	public void registerHandler(int requestCode, ResultHandler handler) {
		handlers.put(requestCode, handler);
	}

	/** False when the request code is not one of a Facebook screen. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		ResultHandler handler = handlers.get(requestCode);
		if (handler == null) {
			return false;
		}
		handler.onActivityResult(resultCode, data);
		return true;
	}
}
