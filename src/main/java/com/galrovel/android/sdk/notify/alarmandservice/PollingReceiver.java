/*
 * Handles each poll alarm. It records the poll time, asks the push server for a pending message on
 * a background thread, and then, on the main thread, shows a notification and forwards the message
 * JSON to the notifier's registered callback. goAsync keeps the broadcast alive across the network
 * call, and onPostExecute finishes it on every path.
 */
package com.galrovel.android.sdk.notify.alarmandservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.galrovel.android.sdk.notify.GalrovelNotifier;
import com.galrovel.android.sdk.notify.uils.PhoneInfoGetter;
import com.galrovel.android.sdk.user.utils.ConfigValueHandler;
import com.galrovel.android.sdk.user.utils.JSONParser;
import com.galrovel.android.sdk.user.utils.LogUtils;
import com.galrovel.android.sdk.user.utils.SPValueHandler;
import com.galrovel.android.sdk.user.utils.StreamParser;
import com.galrovel.android.sdk.user.utils.WebMethodHandler;
import com.galrovel.cookiesoccer.MainActivity;
import com.galrovel.cookiesoccer.R;

import org.json.JSONObject;

public class PollingReceiver extends BroadcastReceiver {

	private static final String TAG = "PollingReceiver";
	/**
	 * One fixed id is used, so each new message replaces the previous notification instead of
	 * stacking beside it.
	 */
	private static final int NOTIFICATION_ID = 2000;

	/**
	 * 闹钟唤醒时在后台向服务器轮询推送消息，有消息时显示通知并回调
	 */
	@Override
	public void onReceive(final Context context, Intent intent) {
		LogUtils.v(TAG, "开始轮询");
		// The time is stored before the request, so a failed poll still counts and the next
		// interval is measured from this moment.
		SPValueHandler.setLastPollingTime(context, System.currentTimeMillis());
		// Without goAsync, the receiver counts as finished when onReceive returns, while the
		// request is still running. The pending result must be finished once, after the work is
		// done.
		final PendingResult pendingResult = goAsync();
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				WebMethodHandler.ResultObject resultObject = WebMethodHandler
						.accessWebByPost(context, "http://push.notify.example/notify/poll",
								new String[] { "channel_id", "android_id" },
								new String[] { ConfigValueHandler.getChannel(context),
										PhoneInfoGetter.getAndroidID(context) });
				// Any failure becomes an empty string. buildJSON turns that into an empty object,
				// so nothing is shown.
				if (resultObject.getStatus() != 0 || resultObject.getInputStream() == null)
					return "";
				return StreamParser.parseStream(resultObject.getInputStream());
			}

			@Override
			protected void onPostExecute(String result) {
				LogUtils.v(TAG, "轮询结果：" + result);
				// A null text from a failed stream read also ends as an empty object here, so it
				// needs no separate check.
				JSONObject message = JSONParser.getDataJSONObject(JSONParser.buildJSON(result));
				// A message counts only when "data" is a non-empty object. A missing or empty one
				// skips both the notification and the callback.
				if (message != null && message.length() != 0) {
					showNotification(context, JSONParser.getValueFromJSONObject(message, "title"),
							JSONParser.getValueFromJSONObject(message, "content"));
					if (GalrovelNotifier.pushCallBcak != null)
						GalrovelNotifier.pushCallBcak.onCallBack(message.toString());
				}
				// Reached on every path, including when no message arrived.
				pendingResult.finish();
			}
		}.execute();
	}

	private static void showNotification(Context context, String title, String content) {
		// Tapping the notification opens MainActivity, and auto-cancel removes the notification
		// once it is tapped.
		PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context,
				MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder builder = new Notification.Builder(context);
		builder.setSmallIcon(R.drawable.push_cookie);
		builder.setContentTitle(title);
		builder.setContentText(content);
		builder.setAutoCancel(true);
		builder.setContentIntent(pi);
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIFICATION_ID, builder.build());
	}
}
