// Stand-in for e7appsdk's WebParamsMapBuilder: the parameters of a web task that posts JSON text.
package com.e7studio.android.e7appsdk.utils;

import java.util.HashMap;
import java.util.Map;

public final class WebParamsMapBuilder {
	static final String URL = "url";
	static final String JSON = "json";

	private WebParamsMapBuilder() {
	}

	public static Map<String, String> buildParams(String url, String json) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(URL, url);
		params.put(JSON, json);
		return params;
	}
}
