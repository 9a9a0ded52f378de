/*
 * Looks up resource ids by name and type in the app's own package at run time, so code can reach
 * strings, styles, layouts and view ids without the generated R class.
 */
package com.galrovel.android.sdk.user.utils;

import android.content.Context;

public class IdentifierGetter {

	public static int getStringIdentifier(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getStyleIdentifier(Context context, String name) {
		return getIdentifier(context, name, "style");
	}

	public static int getLayoutIndentifier(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getIDIndentifier(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	/**
	 * Returns 0 when no resource of that name and type exists.
	 */
	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
