/*
 * Converts maps to JSON objects, and can add a "sign" field computed from the values.
 */
package com.galrovel.android.sdk.user.utils;

import com.galrovel.android.sdk.user.constants.ConstantsHolder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONObject;

public class JSONBuilder {

	/**
	 * Map转为JSONObject，值为Map时转为嵌套的JSONObject
	 */
	public static JSONObject buildJSON(Map<String, ?> map) {
		return new JSONObject(map);
	}

	/**
	 * 同buildJSON，另加"sign"：按key升序拼接各值的文本，再拼接API_KEY_SECRET_KEY，取大写MD5
	 */
	public static JSONObject buildJSONWithSign(Map<String, ?> map) {
		JSONObject json = buildJSON(map);
		StringBuilder text = new StringBuilder();
		// Keys are sorted, so the signature does not depend on map order. For example, {b:2, a:1}
		// gives the text "12" before the secret key is appended and the whole is hashed.
		for (String key : new TreeSet<String>(map.keySet())) {
			text.append(json.opt(key));
		}
		// The sign covers the original keys only and is added to a copy, so the caller's map is
		// left unchanged.
		Map<String, Object> signedMap = new LinkedHashMap<String, Object>(map);
		signedMap.put("sign", Encrypter.doMD5EncodeWithUppercase(text
				+ ConstantsHolder.API_KEY_SECRET_KEY));
		return buildJSON(signedMap);
	}
}
