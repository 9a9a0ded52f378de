/*
 * Single-method listener that a host implements to react to logout, given the current Activity.
 */
package com.galrovel.android.sdk.user.callback;

import android.app.Activity;

public interface GalrovelLogoutCallback {

	/**
	 * 登出时在UI线程回调
	 */
	public void logout(Activity activity);
}
