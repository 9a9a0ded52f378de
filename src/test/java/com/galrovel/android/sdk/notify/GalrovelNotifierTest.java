/*
 * Runs GalrovelNotifier under Robolectric against GameServer. startWork starts the notifier and
 * checks that it scheduled one repeating wakeup alarm. The tests then read the alarm's timing,
 * fire it, and check the poll request, the posted notification and the callback. Both calls to
 * startWork in the first test share one application, so the first launch leaves behind state that
 * changes when the second call is due.
 */
package com.galrovel.android.sdk.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.galrovel.android.sdk.notify.callback.GalrovelNotificationSdkCallback;
import com.galrovel.android.sdk.user.utils.SPValueHandler;
import com.galrovel.cookiesoccer.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.GameServer;
import standin.Settle;

@RunWith(RobolectricTestRunner.class)
public class GalrovelNotifierTest {

	/**
	 * The repeat interval in milliseconds that every scheduled poll alarm must carry. It is also
	 * the delay before the first poll on a first launch.
	 */
	private static final long INTERVAL = 28800000;
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Collects each string handed to the notifier's callback, in the order it arrives.
	 */
	private final List<String> pushed = new ArrayList<String>();
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() {
		GameServer.start();
		alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	private ScheduledAlarm startWork() {
		GalrovelNotifier.startWork(context, new GalrovelNotificationSdkCallback() {
			@Override
			public void onCallBack(String info) {
				pushed.add(info);
			}
		});
		Settle.now();
		// The helper also runs for a repeat start, so a second startWork must leave a single alarm
		// rather than add another.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(INTERVAL, alarm.interval);
		return alarm;
	}

	/**
	 * Gives the parameters of the most recent request GameServer saw on the path. It throws if the
	 * path saw none.
	 */
	private static Map<String, String> last(String path) {
		List<Map<String, String>> received = GameServer.received(path);
		return received.get(received.size() - 1);
	}

	@Test
	public void firstLaunchPollsAfterIntervalLaterLaunchPollsAtOnce() {
		long before = System.currentTimeMillis();
		ScheduledAlarm first = startWork();
		// The trigger time is computed inside startWork between the two clock reads, so it must
		// fall between before + INTERVAL and now + INTERVAL.
		assertTrue(first.triggerAtTime >= before + INTERVAL);
		assertTrue(first.triggerAtTime <= System.currentTimeMillis() + INTERVAL);
		assertEquals("1001", last("/notify/report").get("channel_id"));
		assertEquals("1001", GalrovelNotifier.getChannelId(context));

		ScheduledAlarm second = startWork();
		// On a later launch the alarm is due no later than now, so polling starts at once instead
		// of after an interval.
		assertTrue(second.triggerAtTime <= System.currentTimeMillis());
	}

	@Test
	public void pollPostsNotificationAndCallsBack() throws Exception {
		// Firing the alarm runs the poll. Settle.now() comes before the checks because the poll's
		// results are checked only after that call.
		alarms.fireAlarm(startWork());
		Settle.now();
		assertTrue(SPValueHandler.getLastPollingTime(context) > 0);
		assertEquals("1001", last("/notify/poll").get("channel_id"));

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Weekend cup", shadowOf(n).getContentTitle());
		assertEquals("Double cookies for every win this weekend.", shadowOf(n).getContentText());
		// Tapping the notification must open MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent()
				.getComponent().getClassName());
		assertEquals(1, pushed.size());
		assertEquals("Weekend cup", new JSONObject(pushed.get(0)).getString("title"));
	}
}
