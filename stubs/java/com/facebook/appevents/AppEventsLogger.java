// Stand-in for Facebook's SDK app-events logger: activateApp logs the app's activation; it sends
// nothing anywhere.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

public class AppEventsLogger {

	public static void activateApp(Context context) {
		if (!FacebookSdk.isInitialized()) {
			throw new FacebookException("call FacebookSdk.sdkInitialize before activateApp");
		}
		Log.i("AppEventsLogger", "activateApp " + context.getPackageName());
	}
}
