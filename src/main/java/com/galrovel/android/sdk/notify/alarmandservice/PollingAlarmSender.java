/*
 * Schedules a repeating wake-up alarm that broadcasts to PollingReceiver every POLLING_INTERVAL.
 * The first trigger is anchored to the last poll time stored in preferences, so the polling rhythm
 * carries over between runs of the app instead of restarting at each call.
 */
package com.galrovel.android.sdk.notify.alarmandservice;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galrovel.android.sdk.user.utils.LogUtils;
import com.galrovel.android.sdk.user.utils.SPValueHandler;

public class PollingAlarmSender {

	private static final String TAG = "PollingAlarmSender";
	public static final long POLLING_INTERVAL = 28800000;		//轮询间隔

	/**
	 * 设置重复闹钟，每隔28800000ms唤醒PollingReceiver进行一次轮询
	 * <p>从未轮询过时从现在开始计时；上次轮询状态被清空（为0）时立即轮询</p>
	 */
	public static void sendAlarm(Context context) {
		long lastPollingTime = SPValueHandler.getLastPollingTime(context);
		// -1 means the device has never polled, so now is recorded and the first poll comes one
		// full interval later.
		if (lastPollingTime == -1) {
			lastPollingTime = System.currentTimeMillis();
			SPValueHandler.setLastPollingTime(context, lastPollingTime);
		}
		LogUtils.v(TAG, "下次轮询时间：" + (lastPollingTime + POLLING_INTERVAL));
		// The same request code and target give the same PendingIntent, so each call replaces the
		// earlier repeating alarm instead of adding another.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0,
				new Intent(context, PollingReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Math.max turns an overdue or cleared time into an immediate trigger. For example, a
		// stored 0 gives 0 + 28800000, which is long past, so the alarm fires now and then every
		// eight hours.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Math.max(System.currentTimeMillis(),
				lastPollingTime + POLLING_INTERVAL), POLLING_INTERVAL, pi);
	}
}
