/*
 * A WebView subclass whose only constructor passes the context and attributes through unchanged.
 */
package com.galrovel.announcementsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CusWebView extends WebView {

	public CusWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
