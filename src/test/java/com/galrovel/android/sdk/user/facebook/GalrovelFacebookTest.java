/*
 * Drives the Facebook features through MainActivity and Galrovel. Logins are answered by handing a
 * result to the FacebookActivity the activity started. Outcomes are read from the messages
 * UnityPlayer collected and from the requests GameServer received. setUp clears any Facebook token
 * and builds the activity. It then empties the message list, so each test sees only the messages
 * its own calls produced.
 */
package com.galrovel.android.sdk.user.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.galrovel.android.sdk.user.Galrovel;
import com.galrovel.android.sdk.user.callback.GalrovelFacebookFriendsInfoCallback;
import com.galrovel.android.sdk.user.utils.SPValueHandler;
import com.galrovel.cookiesoccer.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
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

import standin.GameServer;
import standin.Settle;

@RunWith(RobolectricTestRunner.class)
public class GalrovelFacebookTest {

	private MainActivity activity;

	@Before
	public void setUp() {
		GameServer.start();
		// With no current token, login and bind calls must start the Facebook login screen, which
		// answerLogin expects.
		AccessToken.setCurrentAccessToken(null); // nobody has logged in to Facebook on this device
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Settle.now();
		UnityPlayer.messages.clear();
	}

	/** Answers the Facebook login screen: a user id logs in, null cancels. */
	private void answerLogin(String userId) {
		// The login must have been started for a result, and it must target FacebookActivity.
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.facebook.FacebookActivity", login.intent.getComponent().getClassName());
		if (userId == null) {
			shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
		} else {
			// A successful answer carries user_id and an access_token of "token-" plus the id. The
			// login test expects that token as the request's code.
			shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK,
					new Intent().putExtra("user_id", userId).putExtra("access_token", "token-" + userId));
		}
		Settle.now();
	}

	/**
	 * Returns the text after "GalrovelManager.<method> " in the first matching message, or null
	 * when none matches. A message with nothing after the space yields "", which is how the
	 * failure callbacks are checked.
	 */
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
		// SetLoginType must reach Unity before LoginSuccess.
		assertTrue(UnityPlayer.messages.indexOf("GalrovelManager.SetLoginType facebook")
				< UnityPlayer.messages.indexOf("GalrovelManager.LoginSuccess " + message("LoginSuccess")));
		String uid = SPValueHandler.getLoginUserID(activity);
		// LoginSuccess is compact JSON, so its userid is matched without spaces against the uid
		// stored at login.
		assertTrue(message("LoginSuccess").contains("\"userid\":\"" + uid + "\""));
		assertEquals("facebook", SPValueHandler.getLoginType(activity));
	}

	@Test
	public void cancelledLoginFails() {
		activity.loginByFacebook();
		Settle.now();
		answerLogin(null);

		// A cancelled login sends LoginFailed with no text and never sends LoginSuccess.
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
		// BindingSuccess uses spaced JSON, unlike LoginSuccess. The bound account keeps the
		// visitor's uid and gets a graph picture URL built from the Facebook id.
		assertTrue(bound, bound.contains("\"userid\" : \"" + visitorUid + "\""));
		assertTrue(bound, bound.contains("https://graph.facebook.com/fb2002/picture"));
		assertEquals("facebook", message("SetLoginType"));
		assertEquals("facebook", SPValueHandler.getLoginType(activity));
	}

	@Test
	public void graphRequestsNeedALogin() throws Exception {
		activity.requestFacebookAPI("/me", "OnMe");
		activity.requestFriendIDs();
		Settle.now();
		// Without a login, each call answers with one FacebookError, -9001 for the graph request
		// and -9003 for the friend ids, and sends nothing else.
		assertEquals("[GalrovelManager.FacebookError -9001, GalrovelManager.FacebookError -9003]",
				UnityPlayer.messages.toString());

		activity.loginByFacebook();
		Settle.now();
		answerLogin("100005555");
		activity.requestFacebookAPI("/me", "OnMe");
		Settle.now();
		// After login, the graph answer is sent under the method name the caller gave, and its id
		// is the logged-in user's.
		assertEquals("100005555", new JSONObject(message("OnMe")).getString("id"));
	}

	@Test
	public void friendsInfoGivesTheLoggedInUsersFriends() throws Exception {
		final List<String> answers = new ArrayList<String>();
		GalrovelFacebookFriendsInfoCallback callback = new GalrovelFacebookFriendsInfoCallback() {
			public void onSuccess(String friendsInfo) {
				answers.add(friendsInfo);
			}

			public void onFailed(String errorCode, String errorMessage) {
				answers.add(errorCode);
			}
		};
		Galrovel.getFacebookFriendsInfo(activity, callback);
		Settle.now();
		// Before any login the callback's onFailed gets -100036.
		assertEquals("[-100036]", answers.toString());

		activity.loginByFacebook();
		Settle.now();
		answerLogin("100006666");
		Galrovel.getFacebookFriendsInfo(activity, callback);
		Settle.now();
		// answers.get(1) is the second answer, the one after login. It must list both friends in
		// order.
		JSONArray friends = new JSONObject(answers.get(1)).getJSONArray("data");
		assertEquals(2, friends.length());
		assertEquals("100005555", friends.getJSONObject(0).getString("id"));
		assertEquals("100007777", friends.getJSONObject(1).getString("id"));
	}

	@Test
	public void likeOpensThePageAndInviteStartsTheInviteScreen() {
		Galrovel.likeFacebook(activity, "cookiesoccer");
		Settle.now();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// The like URL is the Facebook page address followed by the page name passed in.
		assertEquals("https://www.facebook.com/cookiesoccer", page.getDataString());

		Galrovel.inviteFacebookFriends(activity, "https://fb.me/app", "https://example.com/preview.png");
		Settle.now();
		Intent invite = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.facebook.FacebookActivity", invite.getComponent().getClassName());
		assertEquals("https://fb.me/app", invite.getStringExtra("applink_url"));
		assertEquals("https://example.com/preview.png", invite.getStringExtra("preview_image_url"));
	}
}
