// Stand-in for e7appsdk's WebTaskHandler: posts a web task's JSON text to its URL off the main
// thread and hands the answer, or the failure, to the callback on that background thread.
package com.e7studio.android.e7appsdk.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.galrovel.android.sdk.user.utils.StreamParser;
import com.galrovel.android.sdk.user.utils.WebMethodHandler;

import java.util.Map;

public class WebTaskHandler extends AsyncTask<Map<String, String>, Void, Void> {
	private final Activity activity;
	private final WebTaskCallback callback;

	/**
	 * The flags and the message are those the app passes (true, false, null, -1, false, false):
	 * a plain POST with no progress dialog, which is all this stand-in does.
	 */
	public WebTaskHandler(Activity activity, WebTaskCallback callback, boolean post, boolean showProgress,
			String progressMessage, int timeout, boolean cancelable, boolean retry) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Map<String, String>... params) {
		WebMethodHandler.ResultObject result = WebMethodHandler.accessWebByPost(activity,
				params[0].get(WebParamsMapBuilder.URL), params[0].get(WebParamsMapBuilder.JSON));
		if (result.getStatus() == 0) {
			callback.onResult(StreamParser.parseStream(result.getInputStream()));
		} else {
			callback.onFailure("request failed, status " + result.getStatus());
		}
		return null;
	}
}
