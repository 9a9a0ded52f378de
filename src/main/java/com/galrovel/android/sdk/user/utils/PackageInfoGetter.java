/*
 * Reads the app's versionName from PackageManager. It never returns null: a missing name and a
 * failed lookup both give "".
 */
package com.galrovel.android.sdk.user.utils;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

public class PackageInfoGetter {

	/**
	 * 当前应用的versionName，取不到时为""
	 */
	public static String getAppVersionName(Context context) {
		try {
			String versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			return versionName == null ? "" : versionName;
		} catch (NameNotFoundException e) {
			return "";
		}
	}
}
