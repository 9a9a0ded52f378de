/*
 * Exercises MainActivity's entry points under Robolectric: visitor, Google and Facebook-free
 * login, binding, Google games and billing, device ids, local push and event tracking. Each test
 * builds a fresh activity against GameServer and reads results from UnityPlayer.messages through
 * last(). It also reads from GameServer's recorded requests and from Robolectric shadows. Screens
 * started for a result are answered by answerScreen: purchase screens through
 * StandInBillingService and all others as cancelled. The messages are cleared before the activity
 * is built, so messages sent during startup stay visible to last().
 */
package com.galrovel.cookiesoccer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.vending.billing.StandInBillingService;
import com.galrovel.android.sdk.user.googlepay.GalrovelGooglePay;
import com.unity3d.player.UnityPlayer;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.GameServer;
import standin.Settle;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;

	@Before
	public void start() {
		GameServer.start();
		UnityPlayer.messages.clear();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Settle.now();
	}

	/** The message of Unity's last GalrovelManager.method call, or null when there is none. */
	private static String last(String method) {
		String found = null;
		for (String message : UnityPlayer.messages.toArray(new String[0])) {
			if (message.startsWith("GalrovelManager." + method + " ")) {
				// 17 is the length of "GalrovelManager." (16) plus the space. For
				// "GalrovelManager.LoginSuccess {...}" the text starts at 12 + 17 = 29.
				found = message.substring(method.length() + 17);
			}
		}
		return found;
	}

	private static String uidIn(String info) throws Exception {
		return new JSONObject(info).getString("userid");
	}

	private void addGoogleAccount() {
		// The Google sign-in and bind flows look for an account of type com.google.
		shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.google"));
	}

	/** Answers the screen started for a result as the user would: buy screens by the store. */
	private void answerScreen() {
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		// Fails fast when the call under test started no screen for a result.
		assertNotNull(screen);
		// An implicit intent has no component, so it is checked for null before its class is read.
		if (screen.intent.getComponent() != null
				&& screen.intent.getComponent().getClassName().equals("com.android.vending.billing.BuyActivity")) {
			Instrumentation.ActivityResult result = StandInBillingService.answerBuyScreen(screen.intent);
			shadowOf(activity).receiveResult(screen.intent, result.getResultCode(), result.getResultData());
		} else {
			// Every other screen, such as the account chooser, is closed as the user would close
			// it.
			shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
		}
		Settle.now();
	}

	private void visitorLogin() {
		activity.visitorLogin();
		Settle.now();
	}

	@Test
	public void visitorLoginGivesTheSameUidForTheDevice() throws Exception {
		visitorLogin();
		assertEquals("visitor", last("SetLoginType"));
		String first = last("LoginSuccess");
		// The messages are cleared, so last() returns the second login's answer rather than the
		// first.
		UnityPlayer.messages.clear();
		visitorLogin();
		assertEquals(uidIn(first), uidIn(last("LoginSuccess")));
		assertTrue(uidIn(first).length() > 2);
		assertFalse(new JSONObject(first).getString("user_sgkey").isEmpty());
	}

	@Test
	public void visitorLoginWithoutANickNameSucceeds() throws Exception {
		// A second local server on an ephemeral loopback port answers every path with errno 0 and
		// an empty username.
		HttpServer passport = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		passport.createContext("/", exchange -> {
			byte[] answer = "{\"errno\":0,\"data\":{\"uid\":\"20001\",\"username\":\"\",\"galrovel_token\":\"t1\"}}".getBytes();
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		passport.start();
		// Requests are pointed at this server's port for the login only. The finally block stops
		// it and starts GameServer again even if the login throws.
		System.setProperty("http.proxyPort", String.valueOf(passport.getAddress().getPort()));
		try {
			visitorLogin();
		} finally {
			passport.stop(0);
			GameServer.start();
		}
		// An empty username must not stop the login: the uid from the answer still reaches Unity.
		assertEquals("20001", uidIn(last("LoginSuccess")));
		assertEquals("visitor", com.galrovel.android.sdk.user.Galrovel.getLoginType(activity));
	}

	@Test
	public void googleSignInWithoutNetworkFailsLoginAndBind() {
		addGoogleAccount();
		visitorLogin();
		// With no active network, both Google login and bind must fail without starting any
		// screen.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		activity.loginByGoogle();
		Settle.now();
		assertEquals("", last("LoginFailed"));
		activity.bindGoogleAccount();
		Settle.now();
		assertEquals("bind fail", last("BindFailed"));
		assertEquals(null, last("BindingSuccess"));
	}

	@Test
	public void loginByGoogleNeedsAGoogleAccount() throws Exception {
		activity.loginByGoogle();
		Settle.now();
		// Without an account the chooser screen opens. Cancelling it fails the login with an empty
		// message.
		answerScreen(); // the user closes the account chooser
		assertEquals("", last("LoginFailed"));
		assertEquals(null, last("LoginSuccess"));

		addGoogleAccount();
		// Once an account exists, the login completes without a screen, so answerScreen is not
		// needed.
		activity.loginByGoogle();
		Settle.now();
		assertEquals("google", last("SetLoginType"));
		assertTrue(uidIn(last("LoginSuccess")).length() > 2);
	}

	@Test
	public void bindGoogleAccountKeepsTheVisitorsUid() throws Exception {
		addGoogleAccount();
		visitorLogin();
		String visitor = uidIn(last("LoginSuccess"));
		activity.bindGoogleAccount();
		Settle.now();
		assertEquals("google", last("SetLoginType"));
		assertEquals(visitor, uidIn(last("BindingSuccess")));
		assertEquals("google", com.galrovel.android.sdk.user.Galrovel.getLoginType(activity));
	}

	@Test
	public void bindGoogleAccountNeedsAVisitorLogin() {
		activity.bindGoogleAccount();
		Settle.now();
		// A bind before any login is refused with this message.
		assertEquals("please log in first", last("BindFailed"));

		addGoogleAccount();
		activity.loginByGoogle();
		Settle.now();
		activity.bindGoogleAccount();
		Settle.now();
		// An account that logged in through Google is refused with a different message and gets no
		// BindingSuccess.
		assertEquals("The current account does not need binding", last("BindFailed"));
		assertEquals(null, last("BindingSuccess"));
	}

	@Test
	public void achievementsAndScoresReachTheSignedInPlayer() {
		addGoogleAccount();
		GalrovelGooglePay.onUnLockAchievement(activity, "ach_before_sign_in");
		Settle.now();
		assertEquals("google", last("SetLoginType")); // the call connected the client instead

		GalrovelGooglePay.onUnLockAchievement(activity, "ach_1");
		GalrovelGooglePay.onIncrementAchievement(activity, "ach_2", "3");
		GalrovelGooglePay.onIncrementAchievement(activity, "ach_2", "2");
		GalrovelGooglePay.onCommitLeaderboards(activity, "board_1", 420);
		GalrovelGooglePay.onShowAchievement(activity);
		Intent achievements = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The unlock made before sign-in is not listed, only ach_1.
		assertEquals("[ach_1]", achievements.getStringArrayListExtra("unlocked").toString());
		// Increments add up per achievement: 3 + 2 gives 5 steps for ach_2.
		assertEquals(5, achievements.getBundleExtra("steps").getInt("ach_2"));
		GalrovelGooglePay.onShowLeaderboards(activity, "board_1");
		Intent leaderboard = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("board_1", leaderboard.getStringExtra("leaderboard_id"));
		assertEquals(420, leaderboard.getLongExtra("score", 0));
	}

	@Test
	public void payByGoogleFailsUnpaidOrBeforeLogin() {
		activity.payByGoogle("cookie_6", "cookie_6", "0.99");
		Settle.now();
		// Pay failures join an error code and a message with "^".
		assertEquals("-10009^please login first", last("PayFailed"));

		visitorLogin();
		// The order-id requests from login and startup are counted first, so the check looks only
		// at the request this purchase adds.
		int orders = GameServer.received("/googleplay/getOrderId/cookiesoccer").size();
		activity.payByGoogle("cookie_6", "cookie_6", "0.99");
		Settle.now();
		List<Map<String, String>> asked = GameServer.received("/googleplay/getOrderId/cookiesoccer");
		assertEquals(orders + 1, asked.size());
		assertEquals("cookie_6", asked.get(orders).get("productid"));
		answerScreen();
		// When the store does not charge, the buy screen's result fails the purchase and
		// iOSSuccessIAP is never sent.
		assertEquals("-10016^google callback isFailure", last("PayFailed"));
		assertEquals(null, last("iOSSuccessIAP"));
	}

	@Test
	public void paidPurchaseEndsWithTheServersOrderId() {
		visitorLogin();
		// The billing service charges only while paying is on. The finally block switches it off
		// even if an assertion in between fails.
		StandInBillingService.setPaying(true);
		try {
			activity.payByGoogle("cookie_30", "cookie_30", "4.99");
			Settle.now();
			answerScreen();
		} finally {
			StandInBillingService.setPaying(false);
		}
		List<Map<String, String>> callbacks = GameServer.received("/googleplay/callback/cookiesoccer");
		String orderId = callbacks.get(callbacks.size() - 1).get("galrovelOrderId");
		assertTrue(orderId.length() > 0);
		// Unity must receive the same order id that the client sent to the server's callback path.
		assertEquals(orderId, last("iOSSuccessIAP"));
		assertEquals(null, last("PayFailed"));
	}

	@Test
	public void getGooglePriceGivesTheStoresProducts() throws Exception {
		JSONArray products = new JSONArray(activity.getGooglePrice());
		// Five products come back, with the first carrying the store's formatted price.
		assertEquals(5, products.length());
		assertEquals("cookie_6", products.getJSONObject(0).getString("productId"));
		assertEquals("$0.99", products.getJSONObject(0).getString("price"));
	}

	@Test
	public void deviceIdsAndChannelComeFromTheDeviceAndTheSettings() {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a2c9b04f3e8");
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		// The Android id comes from Settings.Secure and the IMEI from TelephonyManager's device
		// id. The channel matches the shipped config.
		assertEquals("5d1e7a2c9b04f3e8", activity.GetAndroidid());
		assertEquals("356938035643809", activity.GetImei());
		assertEquals("1001", activity.getchannelid());
	}

	@Test
	public void logoutAnswersTheGivenMethod() {
		activity.logout("OnLogout");
		Settle.now();
		// Logout answers through the method name it was given, with an empty message.
		assertEquals("", last("OnLogout"));
	}

	private static ShadowAlarmManager.ScheduledAlarm localPushAlarm(ShadowAlarmManager alarms) {
		// Keeps the last scheduled alarm whose PendingIntent targets LocalPush, ignoring alarms
		// from other features. It returns null when there is none.
		ShadowAlarmManager.ScheduledAlarm push = null;
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(LocalPush.class.getName())) {
				push = alarm;
			}
		}
		return push;
	}

	@Test
	public void localPushPostsAtItsTimeAndCancelLocalPushClearsIt() {
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		long before = System.currentTimeMillis();
		// The delay arrives as a string of milliseconds. 60000 must put the trigger 60000 ms after
		// the call, within the two clock reads around it.
		activity.localPush("Match day", "Your team is waiting", "60000");
		long after = System.currentTimeMillis();
		ShadowAlarmManager.ScheduledAlarm push = localPushAlarm(alarms);
		assertTrue(push.getTriggerAtMs() >= before + 60000 && push.getTriggerAtMs() <= after + 60000);
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
		alarms.fireAlarm(push);
		Settle.now();
		// The posted notification uses id 1000, and its title and text are carried in the extras.
		Notification shown = shadowOf(notifications).getNotification(1000);
		assertEquals("Match day", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your team is waiting", shown.extras.getString(Notification.EXTRA_TEXT));
		activity.cancelLocalPush();
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());

		activity.localPush("First", "first message", "60000");
		activity.localPush("Second", "second message", "60000");
		// After two pushes, the LocalPush alarm that remains carries the later title in its
		// push_title extra.
		assertEquals("Second", shadowOf(localPushAlarm(alarms).operation).getSavedIntent().getStringExtra("push_title"));
		activity.cancelLocalPush();
		// After cancelLocalPush, no alarm targeting LocalPush is left.
		assertEquals(null, localPushAlarm(alarms));
	}

	@Test
	public void startTrackingPairsKeysWithValues() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured so the tracking line can be read, and it is restored in the
		// finally block.
		System.setOut(new PrintStream(printed, true));
		try {
			activity.StartTracking("level_up", new String[] { "level", "score", "coins" }, new Object[] { "3", "120" });
		} finally {
			System.setOut(out);
		}
		String line = printed.toString().trim();
		assertTrue(line, line.startsWith("AppsFlyer trackEvent level_up {"));
		assertTrue(line, line.contains("level=3") && line.contains("score=120"));
		// Keys are paired with values only as far as the shorter array goes. There are three keys
		// and two values, so coins is left out.
		assertFalse(line, line.contains("coins"));
	}
}
