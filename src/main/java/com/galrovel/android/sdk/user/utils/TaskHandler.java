/*
 * Runs one form POST per instance. onPreExecute may show a progress dialog. doInBackground strips
 * the url from the parameter map and posts the remaining fields. onPostExecute dismisses the
 * dialog and passes the result and error to the Task. error is written on the worker thread and
 * read in onPostExecute, which AsyncTask runs after doInBackground.
 */
package com.galrovel.android.sdk.user.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 在后台把ParamsMapBuilder构建的字段以表单方式POST到其中的地址，结束后在主线程回调Task
 */
public class TaskHandler extends AsyncTask<Map<String, String>, Void, String> {

	private static final String TAG = "TaskHandler";
	private final Activity activity;
	private final boolean showProgress;
	private final String message;
	private final Task task;
	private ProgressDialog progressDialog;
	/**
	 * Stays null on success, so doTask then receives a null error.
	 */
	private String error;

	public TaskHandler(Activity activity, boolean showProgress, String message, Task task) {
		this.activity = activity;
		this.showProgress = showProgress;
		this.message = message;
		this.task = task;
	}

	@Override
	protected void onPreExecute() {
		if (showProgress) {
			progressDialog = ProgressDialog.show(activity, null, message);
		}
	}

	@Override
	protected String doInBackground(Map<String, String>... params) {
		// The map is copied before the url is removed, so the caller's map keeps its url key, and
		// the field order carries into the form body.
		Map<String, String> fields = new LinkedHashMap<String, String>(params[0]);
		String url = fields.remove(ParamsMapBuilder.URL);
		LogUtils.v(TAG, "请求：" + url + " " + fields);
		WebMethodHandler.ResultObject resultObject = WebMethodHandler.accessWebByPost(activity,
				url, fields.keySet().toArray(new String[0]), fields.values().toArray(new String[0]));
		// A non-zero status is the HTTP code of a non-200 response, or -1 for an I/O failure.
		// Either one ends with a null result.
		if (resultObject.getStatus() != 0) {
			error = "request failed, status " + resultObject.getStatus();
			return null;
		}
		String result = StreamParser.parseStream(resultObject.getInputStream());
		if (result == null) {
			error = "reading the response failed";
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// Non-null only when showProgress was true.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		LogUtils.v(TAG, "结果：" + result);
		task.doTask(result, error);
	}
}
