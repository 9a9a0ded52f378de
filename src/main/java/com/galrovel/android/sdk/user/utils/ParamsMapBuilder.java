/*
 * Builds TaskHandler's request map: the form fields in order, plus the url under a reserved key.
 */
package com.galrovel.android.sdk.user.utils;

import java.util.Map;

public class ParamsMapBuilder {

	/** TaskHandler从参数中取出请求地址所用的key */
	static final String URL = "url";

	/**
	 * 请求地址与表单字段，交给TaskHandler.execute
	 */
	public static Map<String, String> buildParams(String url, String[] keys, String[] values) {
		Map<String, String> params = MapBuilder.buildMap(keys, values);
		// The url is added last, so a field that is also named "url" would be overwritten.
		params.put(URL, url);
		return params;
	}
}
