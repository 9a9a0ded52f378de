/*
 * Stores the login state, device id, currency code, SDK key, order-report flag, first-launch flag
 * and last poll time in one private preferences file. Each write is committed synchronously.
 * Getters supply defaults that callers test for: "" for ids and login type, "null" for the
 * currency code and SDK key, and false, true or -1 for the rest. The last poll time links the
 * alarm scheduler and the poll receiver: -1 means never polled, and 0 makes the next alarm fire at
 * once.
 */
package com.galrovel.android.sdk.user.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK保存在SharedPreferences中的值
 */
public class SPValueHandler {

	private static final String SP_NAME = "galrovel_sdk";
	private static final String LOGIN_USER_ID = "login_user_id";
	private static final String LOGIN_USER_TOKEN = "login_user_token";
	private static final String LOGIN_USER_NICKNAME = "login_user_nickname";
	private static final String LOGIN_TYPE = "login_type";
	private static final String DEVICE_ID = "device_id";
	private static final String GOOGLE_CURRENCY_CODE = "google_currency_code";
	private static final String GALROVEL_SDK_KEY = "galrovel_sdk_key";
	private static final String IS_ORDER_REPORT_NEEDED = "is_order_report_needed";
	private static final String FIRST_LAUNCH = "first_launch";
	/**
	 * Holds epoch milliseconds as a long.
	 */
	private static final String LAST_POLLING_TIME = "last_polling_time";

	/**
	 * MODE_PRIVATE keeps the file private to this app, and Android returns the same
	 * SharedPreferences instance for the same name within a process.
	 */
	private static SharedPreferences getSP(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	private static void putString(Context context, String key, String value) {
		// commit writes to disk before returning, so a value read straight afterwards is already
		// stored, at the cost of blocking the calling thread.
		getSP(context).edit().putString(key, value).commit();
	}

	/**
	 * 当前登录的用户id，没有登录过时为""
	 */
	public static String getLoginUserID(Context context) {
		return getSP(context).getString(LOGIN_USER_ID, "");
	}

	public static void setLoginUserID(Context context, String userID) {
		putString(context, LOGIN_USER_ID, userID);
	}

	public static void setLoginUserToken(Context context, String token) {
		putString(context, LOGIN_USER_TOKEN, token);
	}

	public static void setLoginUserNickName(Context context, String nickName) {
		putString(context, LOGIN_USER_NICKNAME, nickName);
	}

	/**
	 * 当前登录方式（visitor, google, facebook），没有登录过时为""
	 */
	public static String getLoginType(Context context) {
		return getSP(context).getString(LOGIN_TYPE, "");
	}

	public static void setLoginType(Context context, String loginType) {
		putString(context, LOGIN_TYPE, loginType);
	}

	/**
	 * Stays "" until setDeviceID runs. Binding sends this value as device_key.
	 */
	public static String getDeviceID(Context context) {
		return getSP(context).getString(DEVICE_ID, "");
	}

	public static void setDeviceID(Context context, String deviceID) {
		putString(context, DEVICE_ID, deviceID);
	}

	/**
	 * google商品的货币代码，没有设置过时为"null"
	 */
	public static String getGoogleCurrencyCode(Context context) {
		// The default is the text "null", not a Java null, so callers must compare against that
		// string.
		return getSP(context).getString(GOOGLE_CURRENCY_CODE, "null");
	}

	public static void setGoogleCurrencyCode(Context context, String currencyCode) {
		putString(context, GOOGLE_CURRENCY_CODE, currencyCode);
	}

	/**
	 * 保存的SDK KEY，没有设置过时为"null"
	 */
	public static String getGalrovel_SDK_KEY(Context context) {
		return getSP(context).getString(GALROVEL_SDK_KEY, "null");
	}

	public static void setGalrovel_SDK_KEY(Context context, String sdkKey) {
		putString(context, GALROVEL_SDK_KEY, sdkKey);
	}

	public static boolean isOrderReportNeeded(Context context) {
		return getSP(context).getBoolean(IS_ORDER_REPORT_NEEDED, false);
	}

	public static void setIsOrderReportNeeded(Context context, boolean needed) {
		getSP(context).edit().putBoolean(IS_ORDER_REPORT_NEEDED, needed).commit();
	}

	/**
	 * 通知SDK是否第一次启动，没有设置过时为true
	 */
	public static boolean getFirstLaunch(Context context) {
		return getSP(context).getBoolean(FIRST_LAUNCH, true);
	}

	public static void setFirstLaunch(Context context, boolean firstLaunch) {
		getSP(context).edit().putBoolean(FIRST_LAUNCH, firstLaunch).commit();
	}

	/**
	 * 上次轮询的时间（毫秒），没有轮询过时为-1
	 */
	public static long getLastPollingTime(Context context) {
		return getSP(context).getLong(LAST_POLLING_TIME, -1);
	}

	public static void setLastPollingTime(Context context, long time) {
		getSP(context).edit().putLong(LAST_POLLING_TIME, time).commit();
	}

	/**
	 * 清空上次轮询的状态（上次轮询时间置为0），使下次轮询立即进行
	 */
	public static void clearLastPollingData(Context context) {
		// 0 rather than -1: sendAlarm keeps the 0 and schedules max(now, 0 + interval), which is
		// now. A value of -1 would instead start a full interval from now.
		setLastPollingTime(context, 0);
	}
}
