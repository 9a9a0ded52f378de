package com.galrovel.android.sdk.user.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galrovel.android.sdk.user.utils.SPValueHandler;
import com.galrovel.cookiesoccer.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.GameServer;
import standin.Settle;

@RunWith(RobolectricTestRunner.class)
public class GalrovelFacebookTest {

	private MainActivity activity;

	@Before
	public void setUp() {
		GameServer.start();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Settle.now();
		UnityPlayer.messages.clear();
	}

	/** Answers the Facebook login screen: a user id logs in, null cancels. */
	private void answerLogin(String userId) {
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.facebook.FacebookActivity", login.intent.getComponent().getClassName());
		if (userId == null) {
			shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		} else {
			shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK,
					new Intent().putExtra("user_id", userId).putExtra("access_token", "token-" + userId));
		}
		Settle.now();
	}

	private String message(String method) {
		for (String message : UnityPlayer.messages) {
			if (message.startsWith("GalrovelManager." + method + " ")) {
				return message.substring(("GalrovelManager." + method + " ").length());
			}
		}
		return null;
	}

	@Test
	public void loginWithFacebookUserLogsInAsFacebook() {
		activity.loginByFacebook();
		Settle.now();
		answerLogin("fb1001");

		List<Map<String, String>> requests = GameServer.received("/user/login");
		Map<String, String> request = requests.get(requests.size() - 1);
		assertEquals("facebook", request.get("platform"));
		assertEquals("fb1001", request.get("uid"));
		assertEquals("token-fb1001", request.get("code"));
		assertEquals("facebook", message("SetLoginType"));
		assertTrue(UnityPlayer.messages.indexOf("GalrovelManager.SetLoginType facebook")
				< UnityPlayer.messages.indexOf("GalrovelManager.LoginSuccess " + message("LoginSuccess")));
		String uid = SPValueHandler.getLoginUserID(activity);
		assertTrue(message("LoginSuccess").contains("\"userid\":\"" + uid + "\""));
		assertEquals("facebook", SPValueHandler.getLoginType(activity));
	}

	@Test
	public void cancelledLoginFails() {
		activity.loginByFacebook();
		Settle.now();
		answerLogin(null);

		assertEquals("", message("LoginFailed"));
		assertEquals(null, message("LoginSuccess"));
	}

	@Test
	public void bindAfterVisitorLoginKeepsTheVisitorsUid() {
		activity.visitorLogin();
		Settle.now();
		String visitorUid = SPValueHandler.getLoginUserID(activity);
		UnityPlayer.messages.clear();
		activity.bindFacebookAccount();
		Settle.now();
		answerLogin("fb2002");

		String bound = message("BindingSuccess");
		assertTrue(bound, bound.contains("\"userid\" : \"" + visitorUid + "\""));
		assertTrue(bound, bound.contains("https://graph.facebook.com/fb2002/picture"));
		assertEquals("facebook", message("SetLoginType"));
		assertEquals("facebook", SPValueHandler.getLoginType(activity));
	}
}
