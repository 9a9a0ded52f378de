/*
 * Resolves a string resource id to its text through the context's resources.
 */
package com.galrovel.android.sdk.user.utils;

import android.content.Context;

public class ResourceGetter {

	public static String getString(Context context, int id) {
		return context.getResources().getString(id);
	}
}
