/*
 * Performs blocking HTTP POSTs with 10-second connect and read timeouts and reports the outcome as
 * a ResultObject instead of throwing. The form overload URL-encodes parallel key and value arrays
 * and delegates to the raw-body overload. Calls must come from a background thread, as AsyncTask
 * provides for its callers.
 */
package com.galrovel.android.sdk.user.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WebMethodHandler {

	private static final String TAG = "WebMethodHandler";
	private static final int TIMEOUT = 10000;

	/**
	 * 请求结果：status为0表示服务器返回了HTTP 200，此时inputStream为返回的内容
	 */
	public static class ResultObject {
		/**
		 * The status is 0 for HTTP 200, the HTTP code for any other response, and -1 when the
		 * connection or I/O failed.
		 */
		private final int status;
		private final InputStream inputStream;

		ResultObject(int status, InputStream inputStream) {
			this.status = status;
			this.inputStream = inputStream;
		}

		public int getStatus() {
			return status;
		}

		public InputStream getInputStream() {
			return inputStream;
		}
	}

	/**
	 * 以POST方式把body原样发送到url
	 */
	public static ResultObject accessWebByPost(Context context, String url, String body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				// On success the connection stays open so the stream can be read, and the reader
				// must close it, as StreamParser.parseStream does.
				return new ResultObject(0, connection.getInputStream());
			}
			LogUtils.v(TAG, url + " 返回HTTP " + code);
			// Non-200 responses are disconnected here and carry no body, even when the server sent
			// one.
			connection.disconnect();
			return new ResultObject(code, null);
		} catch (IOException e) {
			LogUtils.v(TAG, url + " 请求失败：" + e);
			if (connection != null) {
				connection.disconnect();
			}
			// -1 cannot collide with an HTTP status code, because those codes are positive.
			return new ResultObject(-1, null);
		}
	}

	/**
	 * 以POST方式把keys与values按表单编码发送到url，值为null时发送空值
	 */
	public static ResultObject accessWebByPost(Context context, String url, String[] keys,
			String[] values) {
		StringBuilder body = new StringBuilder();
		try {
			for (int i = 0; i < keys.length; i++) {
				if (i > 0) {
					body.append('&');
				}
				// Keys and values are each URL-encoded. For example, keys a and b with values "x
				// y" and null give a=x+y&b=.
				body.append(URLEncoder.encode(keys[i], "UTF-8")).append('=')
						.append(values[i] == null ? "" : URLEncoder.encode(values[i], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always available on Java, so this branch is not reached in practice.
			throw new IllegalStateException(e);
		}
		return accessWebByPost(context, url, body.toString());
	}
}
