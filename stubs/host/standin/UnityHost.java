// Stand-in: the Unity host that runs MainActivity under Robolectric (the README's start).
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.StandInBillingService;
import com.galrovel.cookiesoccer.MainActivity;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the Unity host (the start): under Robolectric it starts the game-server stand-in,
 * creates MainActivity (create, start, resume) as Unity does, then makes the calls Unity's scripts
 * would make, in order, and prints what comes of each.
 *
 * mvn -q -B test-compile exec:exec@start -Dhost.args="STEP ; STEP ; ..."
 * A STEP is a call or an option ('...' quotes an argument with spaces):
 *   visitorLogin ; payByGoogle cookie_6 cookie_6 0.99 ; logout OnLogout ; localPush Hi 'Come back' 60000
 *       a public MainActivity method; array parameters take comma lists (StartTracking win lvl,gold 3,50)
 *   Galrovel.getLoginType ; GalrovelGooglePay.onCommitLeaderboards board_1 420
 *       a public static SDK call; an Activity parameter gets the running MainActivity, and one of
 *       the SDK's callback interfaces a callback that prints each call (  callback onSuccess ...)
 *   --phone-state=denied|allowed  READ_PHONE_STATE (default allowed; set it before the first call)
 *   --android-id=ID  the device's Android ID (before the first call)
 *   --network=off|on  --google-account=NAME (a Google account on the device; default none)
 *   --facebook=USERID|cancel  how the Facebook login screen is answered (default cancel)
 *   --wait=MILLIS  advances the clock, firing the alarms that come due
 *   --tap=TEXT  the user taps the button with that text in the dialog shown last
 *   --restart  Unity starts MainActivity again (a later launch), firing the alarms due at once
 * MainActivity is created before the first call. A Play purchase always comes back unpaid.
 */
public final class UnityHost {

	public static void main(String[] args) {
		StringBuilder text = new StringBuilder();
		for (String arg : args) {
			text.append(arg).append(' ');
		}
		System.setProperty("host.args", text.toString().trim());
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * The run itself, under Robolectric (its name doesn't end in Test: the tests don't run it). The
	 * project's classes are instrumented so that their System.currentTimeMillis() reads Robolectric's
	 * clock, the one that --wait advances and the alarms are judged by.
	 */
	@RunWith(RobolectricTestRunner.class)
	@Config(instrumentedPackages = "com.galrovel.")
	public static class Run {

		private Application app;
		private MainActivity activity;
		private String googleAccount;
		private String facebookUser;
		private NetworkInfo network;
		private final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
		private int toasts;
		private int notifications;

		@Test
		public void run() throws Exception {
			GameServer.start();
			// Robolectric's clock starts near 0; it starts here at the wall clock's time.
			SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
			app = RuntimeEnvironment.getApplication();
			phoneState(true);
			Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a2c9b04f3e8");
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
			network = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			for (List<String> step : steps(System.getProperty("host.args", ""))) {
				String name = step.get(0);
				if (name.startsWith("--")) {
					option(name.substring(2, name.indexOf('=') < 0 ? name.length() : name.indexOf('=')),
							name.indexOf('=') < 0 ? "" : name.substring(name.indexOf('=') + 1));
				} else {
					create();
					System.out.println("> " + join(step));
					try {
						call(name, step.subList(1, step.size()));
					} catch (ClassNotFoundException | NumberFormatException e) {
						System.out.println("  cannot call: " + e);
					}
					report();
				}
			}
			create();
		}

		private void option(String name, String value) throws Exception {
			System.out.println("> --" + name + "=" + value);
			if (name.equals("phone-state")) {
				phoneState(!value.equals("denied"));
			} else if (name.equals("android-id")) {
				Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, value);
			} else if (name.equals("network")) {
				boolean on = !value.equals("off");
				shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
						.setActiveNetworkInfo(on ? network : null);
				if (on) {
					GameServer.start();
				} else {
					// Requests go to a port nobody listens on, so they fail as with no network.
					ServerSocket closed = new ServerSocket(0);
					System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
					closed.close();
				}
			} else if (name.equals("google-account")) {
				googleAccount = value;
				shadowOf(AccountManager.get(app)).addAccount(new Account(value, "com.google"));
			} else if (name.equals("facebook")) {
				facebookUser = value.equals("cancel") ? null : value;
			} else if (name.equals("restart")) {
				// Unity starts MainActivity again; an alarm that this start makes due at once fires.
				if (activity != null) {
					// Under Robolectric, finish() only marks the activity as finishing: unlike on
					// a device, its onPause, onStop and onDestroy do not run here.
					activity.finish();
					activity = null;
				}
				create();
				advance(0);
			} else if (name.equals("tap")) {
				// The user taps the button with that text in the dialog shown last.
				Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
				View button = dialog == null || !dialog.isShowing() ? null : button(dialog.getWindow().getDecorView(), value);
				if (button == null) {
					System.out.println("  no such button");
				} else {
					button.performClick();
					seen.remove(dialog);
					report();
				}
			} else if (name.equals("wait")) {
				create();
				advance(Long.parseLong(value));
				report();
			} else {
				System.out.println("  unknown option");
			}
		}

		/** Whether the user allows READ_PHONE_STATE. */
		private void phoneState(boolean allowed) {
			if (allowed) {
				shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
			} else {
				shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
			}
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(allowed);
			// The SDK asks the package manager, which on Android 6 and later answers the user's choice;
			// Robolectric's grants every permission its own package requests, so it requests another.
			String[] requested = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
					.requestedPermissions;
			for (int i = 0; i < requested.length; i++) {
				if (requested[i].startsWith(Manifest.permission.READ_PHONE_STATE)) {
					requested[i] = Manifest.permission.READ_PHONE_STATE + (allowed ? "" : ".DENIED");
				}
			}
		}

		private void create() {
			if (activity == null) {
				System.out.println("> (Unity starts MainActivity)");
				activity = Robolectric.buildActivity(MainActivity.class).setup().get();
				report();
			}
		}

		/** A public MainActivity method, or Class.method for a public static SDK call. */
		private void call(String name, List<String> args) throws Exception {
			Class<?> type = MainActivity.class;
			int dot = name.lastIndexOf('.');
			if (dot > 0) {
				String owner = name.substring(0, dot);
				type = Class.forName(owner.equals("Galrovel") ? "com.galrovel.android.sdk.user.Galrovel"
						: owner.equals("GalrovelGooglePay") ? "com.galrovel.android.sdk.user.googlepay.GalrovelGooglePay"
						: owner.equals("GalrovelNotifier") ? "com.galrovel.android.sdk.notify.GalrovelNotifier"
						: owner.equals("AnnouncentConfig") ? "com.galrovel.announcementsdk.AnnouncentConfig" : owner);
			}
			for (Method method : type.getMethods()) {
				boolean isStatic = Modifier.isStatic(method.getModifiers());
				if (!method.getName().equals(name.substring(dot + 1)) || isStatic != (dot > 0)) {
					continue;
				}
				Class<?>[] params = method.getParameterTypes();
				Object[] values = new Object[params.length];
				int next = 0;
				for (int i = 0; i < params.length; i++) {
					if (params[i].isInstance(activity)) {
						values[i] = activity;
					} else if (params[i].isInterface() && params[i].getName().startsWith("com.galrovel.")) {
						values[i] = callback(params[i]);
					} else if (next < args.size()) {
						values[i] = value(params[i], args.get(next++));
					} else {
						next = -1;
						break;
					}
				}
				if (next != args.size()) {
					continue;
				}
				try {
					Object result = method.invoke(isStatic ? null : activity, values);
					if (method.getReturnType() != void.class) {
						System.out.println("  returned: " + result);
					}
				} catch (InvocationTargetException e) {
					System.out.println("  threw: " + e.getCause());
				}
				return;
			}
			System.out.println("  no such call with " + args.size() + " arguments");
		}

		/** A callback of the SDK's that prints each call with its arguments. */
		private static Object callback(Class<?> type) {
			return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) {
					if (method.getDeclaringClass() == Object.class) {
						return method.getName().equals("equals") ? proxy == args[0]
								: method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
					}
					List<String> words = new ArrayList<String>();
					for (Object arg : args == null ? new Object[0] : args) {
						words.add(String.valueOf(arg));
					}
					System.out.println("  callback " + method.getName() + " " + join(words));
					return null;
				}
			});
		}

		private static Object value(Class<?> type, String text) {
			if (type.isArray()) {
				return text.isEmpty() ? new String[0] : text.split(",");
			} else if (type == int.class || type == Integer.class) {
				return Integer.parseInt(text);
			} else if (type == long.class || type == Long.class) {
				return Long.parseLong(text);
			} else if (type == float.class || type == Float.class) {
				return Float.parseFloat(text);
			} else if (type == double.class || type == Double.class) {
				return Double.parseDouble(text);
			} else if (type == boolean.class || type == Boolean.class) {
				return Boolean.parseBoolean(text);
			}
			return text;
		}

		/** Advances the clock, firing each alarm as it comes due. */
		private void advance(long millis) {
			ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
			long left = millis;
			// At most 100 alarms fire per call; after that the clock only moves on, while a
			// device's AlarmManager would keep delivering each alarm that comes due.
			for (int fired = 0; fired < 100; fired++) {
				ShadowAlarmManager.ScheduledAlarm due = null;
				long dueIn = left;
				for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
					boolean rtc = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
					long wait = Math.max(0, alarm.getTriggerAtMs() - (rtc ? ShadowSystem.currentTimeMillis() : SystemClock.elapsedRealtime()));
					if (wait <= dueIn) {
						due = alarm;
						dueIn = wait;
					}
				}
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(dueIn));
				left -= dueIn;
				if (due == null) {
					return;
				}
				System.out.println("  alarm fired: " + (due.operation == null ? "" : describe(shadowOf(due.operation).getSavedIntent())));
				alarms.fireAlarm(due);
				report();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(left));
		}

		/** Settles, answers the screens started for a result, and prints what the user would see. */
		private void report() {
			Settle.now();
			ShadowActivity screens = shadowOf(activity);
			for (int round = 0; round < 20; round++) {
				ShadowActivity.IntentForResult started = screens.getNextStartedActivityForResult();
				if (started == null) {
					break;
				}
				Intent intent = started.intent;
				System.out.println("  activity started: " + describe(intent)
						+ (started.requestCode < 0 ? "" : " (for result " + started.requestCode + ")"));
				if (started.requestCode < 0) {
					continue;
				}
				String screen = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
				int code = Activity.RESULT_CANCELED;
				Intent data = null;
				if (screen.equals("com.android.vending.billing.BuyActivity")) {
					Instrumentation.ActivityResult result = StandInBillingService.answerBuyScreen(intent);
					code = result.getResultCode();
					data = result.getResultData();
				} else if (screen.equals("com.facebook.FacebookActivity") && facebookUser != null) {
					code = Activity.RESULT_OK;
					data = new Intent().putExtra("user_id", facebookUser).putExtra("access_token", "token-of-" + facebookUser);
				} else if (intent.hasExtra("allowableAccountTypes") && googleAccount != null) {
					code = Activity.RESULT_OK;
					data = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, googleAccount)
							.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google");
				}
				System.out.println("  answered: " + (code == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED"));
				screens.receiveResult(intent, code, data);
				Settle.now();
			}
			screens.clearNextStartedActivities();
			List<Toast> shown = shadowOf(app).getShownToasts();
			for (; toasts < shown.size(); toasts++) {
				System.out.println("  toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
			}
			List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
					.getAllNotifications();
			for (Notification notification : posted) {
				if (seen.add(notification)) {
					System.out.println("  notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
							+ " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
				}
			}
			if (posted.size() < notifications) {
				System.out.println("  notifications shown now: " + posted.size());
			}
			notifications = posted.size();
			for (Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
				if (seen.add(dialog)) {
					List<String> texts = new ArrayList<String>();
					views(dialog.getWindow().getDecorView(), texts);
					System.out.println("  dialog " + dialog.getClass().getSimpleName() + (dialog.isShowing() ? "" : " (closed)")
							+ ": " + join(texts));
				}
			}
		}

		/** The texts and the WebView URLs a dialog shows. */
		private static void views(View view, List<String> texts) {
			if (view.getVisibility() != View.VISIBLE) {
				return;
			}
			if (view instanceof WebView) {
				texts.add("WebView " + shadowOf((WebView) view).getLastLoadedUrl());
			} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				texts.add("\"" + ((TextView) view).getText() + "\"");
			} else if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					views(((ViewGroup) view).getChildAt(i), texts);
				}
			}
		}

		private static View button(View view, String text) {
			if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
				return view;
			}
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
				View found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
			return null;
		}

		private static String describe(Intent intent) {
			if (intent == null) {
				return "";
			}
			StringBuilder text = new StringBuilder(intent.getComponent() != null
					? intent.getComponent().getClassName() : String.valueOf(intent.getAction()));
			if (intent.getData() != null) {
				text.append(' ').append(intent.getData());
			}
			Bundle extras = intent.getExtras();
			if (extras != null) {
				for (String key : extras.keySet()) {
					Object extra = extras.get(key);
					if (extra == null) {
						continue;
					}
					String value = extra instanceof Object[] ? Arrays.toString((Object[]) extra) : String.valueOf(extra);
					text.append(' ').append(key).append('=').append(value.length() > 80 ? value.substring(0, 80) + "..." : value);
				}
			}
			return text.toString();
		}

		private static String join(List<String> words) {
			StringBuilder text = new StringBuilder();
			for (String word : words) {
				text.append(text.length() == 0 ? "" : " ").append(word);
			}
			return text.toString();
		}

		/** Splits the command line into steps: ';' ends a call, an --option is a step of its own. */
		private static List<List<String>> steps(String line) {
			List<List<String>> steps = new ArrayList<List<String>>();
			List<String> step = new ArrayList<String>();
			StringBuilder word = null;
			boolean quoted = false;
			for (int i = 0; i <= line.length(); i++) {
				char c = i < line.length() ? line.charAt(i) : ';';
				if (c == '\'') {
					quoted = !quoted;
					word = word == null ? new StringBuilder() : word;
				} else if (quoted || (c != ' ' && c != ';')) {
					word = (word == null ? new StringBuilder() : word).append(c);
				} else {
					if (word != null) {
						if (word.toString().startsWith("--") && !step.isEmpty()) {
							steps.add(step);
							step = new ArrayList<String>();
						}
						step.add(word.toString());
						word = null;
					}
					if (!step.isEmpty() && (c == ';' || step.get(0).startsWith("--"))) {
						steps.add(step);
						step = new ArrayList<String>();
					}
				}
			}
			return steps;
		}
	}
}
