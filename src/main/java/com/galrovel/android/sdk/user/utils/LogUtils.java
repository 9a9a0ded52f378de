/*
 * Thin pass-through to android.util.Log at the verbose and debug levels.
 */
package com.galrovel.android.sdk.user.utils;

import android.util.Log;

public class LogUtils {

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
