/*
 * Null-tolerant helpers over org.json. Parsing never throws, and each getter accepts a null
 * container and answers null or "" instead of raising an exception, so lookups can be chained
 * without checks.
 */
package com.galrovel.android.sdk.user.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	/**
	 * 文本转为JSONObject，不是JSON的文本得到空的JSONObject
	 */
	public static JSONObject buildJSON(String text) {
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return new JSONObject();
		} catch (NullPointerException e) {
			return new JSONObject();
		}
	}

	/**
	 * "data"对应的JSONObject，没有时为null
	 */
	public static JSONObject getDataJSONObject(JSONObject json) {
		return getJSONObjectFromJSONObject(json, "data");
	}

	/**
	 * key对应的值的文本，没有时为""
	 */
	public static String getValueFromJSONObject(JSONObject json, String key) {
		return json == null ? "" : json.optString(key, "");
	}

	public static JSONArray getJSONArrayFromJSONObject(JSONObject json, String key) {
		// A missing key, or a value of another type, gives null.
		return json == null ? null : json.optJSONArray(key);
	}

	public static JSONObject getJSONObjectFromJSONArray(JSONArray array, int index) {
		return array == null ? null : array.optJSONObject(index);
	}

	public static JSONObject getJSONObjectFromJSONObject(JSONObject json, String key) {
		return json == null ? null : json.optJSONObject(key);
	}
}
