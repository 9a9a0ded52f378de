/*
 * Zips parallel key and value arrays into an insertion-ordered map.
 */
package com.galrovel.android.sdk.user.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {

	/**
	 * keys与values按顺序一一对应，保持插入顺序
	 */
	public static <V> Map<String, V> buildMap(String[] keys, V[] values) {
		Map<String, V> map = new LinkedHashMap<String, V>();
		// The loop follows keys, so surplus values are ignored and too few values throw
		// ArrayIndexOutOfBoundsException. A repeated key keeps its first position but takes the
		// last value.
		for (int i = 0; i < keys.length; i++) {
			map.put(keys[i], values[i]);
		}
		return map;
	}
}
