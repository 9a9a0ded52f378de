/*
 * Formats epoch milliseconds as yyyyMMddHHmmss in the device's default time zone. Locale.US keeps
 * the digits ASCII.
 */
package com.galrovel.android.sdk.user.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

	/**
	 * 毫秒时间格式化为yyyyMMddHHmmss（银联订单时间）
	 */
	public static String format3(long millis) {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(millis));
	}
}
