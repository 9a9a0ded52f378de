/*
 * Tests AnnouncentConfig's handling of notice answers and the announcement dialog. record installs
 * a static InitCallBack that logs initSuccess and ShowState codes into two lists. answer runs
 * NoticeResultRunnable directly on the test thread, once per repeat. The first two tests feed
 * handcrafted JSON into the same activity. The last test lets MainActivity fetch the notice from
 * GameServer and then steps through the dialog.
 */
package com.galrovel.announcementsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.galrovel.cookiesoccer.MainActivity;
import com.galrovel.cookiesoccer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;
import standin.Settle;

@RunWith(RobolectricTestRunner.class)
public class AnnouncentConfigTest {

	private final List<Integer> inits = new ArrayList<Integer>();
	private final List<Integer> states = new ArrayList<Integer>();

	private void record() {
		// The callback is a static field, so each test installs its own before the answers it
		// wants to record.
		AnnouncentConfig.initcallback = new AnnouncentConfig.InitCallBack() {
			public void initSuccess(int code) {
				inits.add(code);
			}

			public void ShowState(int code) {
				states.add(code);
			}
		};
	}

	private static void answer(Activity activity, String json, int times) {
		for (int i = 0; i < times; i++) {
			new AnnouncentConfig.NoticeResultRunnable(json, activity).run();
		}
	}

	private static String node2(String num) {
		return "{\"onoff\":\"1\",\"node\":\"2\",\"num\":\"" + num + "\"}";
	}

	@Test
	public void offOrNodeOneShowsTheNewsOnce() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		record();
		answer(activity, "{\"onoff\":\"0\",\"node\":\"1\"}", 1);
		assertFalse(AnnouncentConfig.show);
		answer(activity, "{\"onoff\":\"1\",\"node\":\"1\",\"nurl\":\"http://n/\",\"durl\":[\"http://d/1\",\"http://d/2\"]}", 2);
		// Notice switched off gives 0. With node 1, the first answer gives 1 and a repeat gives 2,
		// so the news is shown only once.
		assertEquals(Arrays.asList(0, 1, 2), inits);
		assertTrue(AnnouncentConfig.show);
		assertEquals("http://n/", AnnouncentConfig.url);
		assertArrayEquals(new String[]{"http://d/1", "http://d/2"}, AnnouncentConfig.durls);
	}

	@Test
	public void nodeTwoCountsDownTheShowsOfTheDay() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		record();
		answer(activity, node2("0"), 1);
		answer(activity, node2("1"), 1);
		answer(activity, node2("2"), 2);
		answer(activity, node2("3"), 3);
		answer(activity, node2("4"), 4);
		// With num n the first n answers give 1 and the next gives 2, so num 0 gives 2 at once.
		// Traced, 0 gives [2], 1 gives [1], 2 gives [1,2], 3 gives [1,1,2] and 4 gives [1,1,1,2].
		assertEquals(Arrays.asList(2, 1, 1, 2, 1, 1, 2, 1, 1, 1, 2), inits);
	}

	@Test
	public void showAnnouncementStepsThroughTheDurlsThenCloses() throws Exception {
		GameServer.start();
		// MainActivity's startup is given the phone-state permission before it runs.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Settle.now();
		// The \A delimiter makes the scanner return the whole resource as one string.
		JSONObject notice = new JSONObject(new Scanner(getClass().getResourceAsStream("/stubs/notice.json"), "UTF-8").useDelimiter("\\A").next());
		assertEquals(notice.getString("nurl"), AnnouncentConfig.url);
		// Recording starts after startup, so only codes from showAnnouncement are collected.
		record();

		activity.showAnnouncement();
		Settle.now();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView webView = (WebView) dialog.findViewById(R.id.galrovel_announcement_webView);
		JSONArray durl = notice.getJSONArray("durl");
		for (int i = 0; i < durl.length(); i++) {
			assertTrue(dialog.isShowing());
			assertEquals(durl.getString(i), shadowOf(webView).getLastLoadedUrl());
			// Each quit click moves the web view on to the next durl, and the click after the last
			// one closes the dialog.
			dialog.findViewById(R.id.galrovel_announcement_quitBtn).performClick();
		}
		assertFalse(dialog.isShowing());
		// ShowState reports 1 and then 3, and the clicks in between add no codes.
		assertEquals(Arrays.asList(1, 3), states);
	}
}
