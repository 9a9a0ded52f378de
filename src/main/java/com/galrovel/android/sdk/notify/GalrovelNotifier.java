/*
 * Starts the notification SDK. startWork warms the advertising-ID cache and keeps the caller's
 * callback in a static field. It then clears or keeps the stored polling state, depending on a
 * persisted first-launch flag. Last, it schedules the polling alarm and sends a report.
 */
package com.galrovel.android.sdk.notify;

import android.content.Context;

import com.galrovel.android.sdk.notify.alarmandservice.PollingAlarmSender;
import com.galrovel.android.sdk.notify.callback.GalrovelNotificationSdkCallback;
import com.galrovel.android.sdk.user.utils.ConfigValueHandler;
import com.galrovel.android.sdk.user.utils.LogUtils;
import com.galrovel.android.sdk.notify.uils.PhoneInfoGetter;
import com.galrovel.android.sdk.notify.uils.Reporter;
import com.galrovel.android.sdk.user.utils.SPValueHandler;

public class GalrovelNotifier {

	private static final String TAG = "GalrovelNotifier";		//日志tag
	public static PhoneInfoGetter info = new PhoneInfoGetter();
	public static GalrovelNotificationSdkCallback pushCallBcak;
	
	/**
	 * 初始化并开启通知轮询服务
	 * <p>需传入 Context 参数</p>
	 * <p>需传入推送回调 callback</p>
	 */
	public static void startWork(Context context,
			GalrovelNotificationSdkCallback callback) {
		LogUtils.d(TAG, "启动轮询&事件上报");
		// The returned ID is ignored; the call only fills the cache or starts its background
		// fetch.
		PhoneInfoGetter.getGooglePlayID(context);
		pushCallBcak = callback;
		// The flag is cleared here, so only the first call ever skips clearing the previous
		// polling data.
		if (SPValueHandler.getFirstLaunch(context)) {
			LogUtils.v(TAG, "第一次启动，不进行轮询操作，等28800000ms之后进行轮询");
			SPValueHandler.setFirstLaunch(context, false);
		} else {
			LogUtils.v(TAG, "不是第一次启动，清空上次轮询状态，立即进行一次轮询");
			SPValueHandler.clearLastPollingData(context);
		}
		PollingAlarmSender.sendAlarm(context);
		Reporter.report(context);
	}

	/**
	 * 获得当前SDK对应的渠道id
	 */
	public static String getChannelId(Context context) {
		return ConfigValueHandler.getChannel(context);
	}
}
