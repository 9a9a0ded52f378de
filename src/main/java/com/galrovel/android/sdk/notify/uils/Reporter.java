/*
 * Sends one report to the push server as a form POST on an AsyncTask thread. The report holds the
 * channel id, device identifiers, the manufacturer and system version, locale details and the
 * carrier. Only the response text or a failure is logged; nothing is returned to the caller.
 */
package com.galrovel.android.sdk.notify.uils;

import android.content.Context;
import android.os.AsyncTask;

import com.galrovel.android.sdk.user.utils.ConfigValueHandler;
import com.galrovel.android.sdk.user.utils.LogUtils;
import com.galrovel.android.sdk.user.utils.StreamParser;
import com.galrovel.android.sdk.user.utils.WebMethodHandler;

public class Reporter {

	private static final String TAG = "Reporter";

	/**
	 * 在后台线程上报设备信息及渠道id，每次调用上报一次
	 */
	public static void report(final Context context) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Keys and values pair by position, so the two arrays must keep the same order and
				// length.
				WebMethodHandler.ResultObject resultObject = WebMethodHandler.accessWebByPost(
						context, "http://push.notify.example/notify/report",
						new String[] { "channel_id", "imei", "imsi", "android_id",
								"googleplay_id", "mac", "manufacture", "sys_version",
								"language", "country", "mobile_sp" },
						new String[] { ConfigValueHandler.getChannel(context),
								PhoneInfoGetter.getIMEI(context),
								PhoneInfoGetter.getIMSI(context),
								PhoneInfoGetter.getAndroidID(context),
								PhoneInfoGetter.getGooglePlayID(context),
								PhoneInfoGetter.getMAC(context),
								PhoneInfoGetter.getManufacture(),
								PhoneInfoGetter.getSysVersion(),
								PhoneInfoGetter.getLanguage(),
								PhoneInfoGetter.getCountry(context),
								PhoneInfoGetter.getMobileSP(context) });
				// The body is read only when the status is 0 and a stream exists, and parseStream
				// closes that stream. For any other status, WebMethodHandler has already
				// disconnected.
				if (resultObject.getStatus() == 0 && resultObject.getInputStream() != null)
					LogUtils.v(TAG, "上报结果：" + StreamParser.parseStream(resultObject.getInputStream()));
				else
					LogUtils.v(TAG, "上报失败");
				return null;
			}
		}.execute();
	}
}
