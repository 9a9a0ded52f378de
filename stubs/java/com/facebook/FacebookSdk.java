// Stand-in for Facebook's SDK (the entry point): it keeps the application context it is
// initialized with; the other stand-ins refuse to work before that.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	private static Context applicationContext;

	public static synchronized void sdkInitialize(Context context) {
		applicationContext = context.getApplicationContext();
	}

	public static synchronized boolean isInitialized() {
		return applicationContext != null;
	}
}
