/*
 * Drives Facebook login and account binding through one shared LoginManager callback. faceBookInit
 * registers that callback. facebookLogin or bindFacebookAccount set loginType and the Activity and
 * start the Facebook dialog. onActivityResult feeds Facebook's answer back, and request exchanges
 * the Facebook token for a server uid and token. loginType picks the endpoint and which callback
 * hears the outcome. The class also offers friend invites, a friends-list Graph query and opening
 * a page. All state is static, so only one login or bind can be in flight at a time.
 */
package com.galrovel.android.sdk.user.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.galrovel.android.sdk.user.Galrovel;
import com.galrovel.android.sdk.user.callback.GalrovelBindCallback;
import com.galrovel.android.sdk.user.callback.GalrovelFacebookFriendsInfoCallback;
import com.galrovel.android.sdk.user.callback.GalrovelLoginCallback;
import com.galrovel.android.sdk.user.utils.ConfigValueHandler;
import com.galrovel.android.sdk.user.utils.IdentifierGetter;
import com.galrovel.android.sdk.user.utils.JSONParser;
import com.galrovel.android.sdk.user.utils.ParamsMapBuilder;
import com.galrovel.android.sdk.user.utils.PhoneInfoGetter;
import com.galrovel.android.sdk.user.utils.ResourceGetter;
import com.galrovel.android.sdk.user.utils.SPValueHandler;
import com.galrovel.android.sdk.user.utils.Task;
import com.galrovel.android.sdk.user.utils.TaskHandler;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Type GalrovelFacebook.
 * <p>
 * 類或接口簡述： Facebook登錄、綁定、邀請和點讚SDK
 * <p>
 */
public class GalrovelFacebook {
	public static String TAG = "Facebook"; // 日誌輸出標識

	/* 發起登錄或綁定的頁面 */
	static Activity f_activity;

	/* 用戶登錄回調 */
	static GalrovelLoginCallback loginCallback = null;

	/* 用戶綁定回調 */
	static GalrovelBindCallback bindCallback = null;

	/**
	 * Holds "login" or "bind". It is set by the two entry methods and read when Facebook or the
	 * server answers, so a second call before the first finishes redirects where the earlier
	 * result goes.
	 */
	static String loginType = "login";

	/**
	 * Created in faceBookInit. Until then it is null, and onActivityResult drops Facebook's
	 * answer.
	 */
	static CallbackManager callbackManager;

	/**
	 * facebook初始化.
	 *
	 * @param activity
	 *            the activity
	 * @param callback
	 *            the callback
	 * @param bindcallback
	 *            the bind callback
	 */
	public static void faceBookInit(Activity activity, GalrovelLoginCallback callback, GalrovelBindCallback bindcallback) {
		// faceBookInit must run before login or bind. Login outcomes call loginCallback directly,
		// while a null bindCallback simply causes bind outcomes to be skipped.
		loginCallback = callback;
		bindCallback = bindcallback;

		// 註冊facebook登錄監聽器
		callbackManager = CallbackManager.Factory.create();
		// One listener serves both login and bind. Each outcome is routed by loginType at the
		// moment it arrives, and the server request uses the Activity saved by the entry method.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				AccessToken accessToken = loginResult.getAccessToken();
				// The picture path is built from this Facebook user id and is only passed through
				// to the success callbacks.
				String fuid = accessToken.getUserId();
				// 請求服務端token
				request(f_activity, fuid, accessToken.getToken(),
						"https://graph.facebook.com/" + fuid + "/picture");
			}

			@Override
			public void onCancel() {
				// Each failure supplies both a login code and a bind code, and requestFailed
				// chooses one by loginType.
				requestFailed("-100032", "-100033", "facebook login cancel");
			}

			@Override
			public void onError(FacebookException error) {
				requestFailed("-100034", "-100035", "facebook login error:" + error.getMessage());
			}
		});
	}

	/**
	 * Facebook登錄接口
	 *
	 * @param activity
	 *            the activity
	 */
	public static void facebookLogin(Activity activity) {
		loginType = "login";
		f_activity = activity;
		// The friend-list permission is requested together with the profile, so getFriendsInfo can
		// later query /me/friends with the same token.
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
	}

	/**
	 * 綁定Facebook帳號.
	 *
	 * @param activity
	 *            the activity
	 */
	public static void bindFacebookAccount(Activity activity) {
		loginType = "bind";
		f_activity = activity;
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
	}

	/**
	 * The host Activity must forward its onActivityResult here, or the registered Facebook
	 * callback never receives the result.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 登錄或綁定失敗時按當前操作回調
	private static void requestFailed(String loginCode, String bindCode, String errmsg) {
		// Any loginType other than "login" is treated as bind. When there is no bind callback, the
		// failure is dropped.
		if (loginType.equals("login")) {
			loginCallback.loginFailed(loginCode, errmsg);
		} else if (bindCallback != null) {
			bindCallback.onBindFailed(bindCode, errmsg);
		}
	}

	/**
	 * 功能简述：Facebook登錄或綁定網絡請求. 功能詳細描述: 按loginType請求登錄或綁定遊客帳號
	 *
	 * @param activity
	 *            the activity
	 * @param fuid
	 *            the facebook user id
	 * @param accessToken
	 *            the facebook access token
	 * @param headImageUrl
	 *            the head image url
	 */
	private static void request(final Activity activity, final String fuid,
			final String accessToken, final String headImageUrl) {
		// The mode is captured here, so success routing uses the mode at request time.
		// requestFailed still reads the live loginType.
		final boolean login = loginType.equals("login");
		// Values follow the key array by position. The url goes in under ParamsMapBuilder's
		// reserved key, and TaskHandler strips it before posting.
		Map<String, String> params = ParamsMapBuilder.buildParams(
				login ? "http://hk.g.passport.vendor.example/user/login"
						: "http://hk.g.passport.vendor.example/visitor/becomeBindUser",
				new String[] { "galrovel_key", "platform", "code", "uid",
						"android_id", "game_channel_id", "game_version",
						"user_imei", "googleplayid" },
				new String[] {
						Galrovel.getGalrovelSdkKey(),
						"facebook",
						accessToken,
						fuid,
						PhoneInfoGetter.getAndroidID(activity),
						ConfigValueHandler.getChannel(activity),
						PhoneInfoGetter.getAppVersionName(activity),
						PhoneInfoGetter.getIMEI(activity),
						PhoneInfoGetter.getGooglePlayID(activity) });
		// Binding also sends the stored user id and device id, so the server can attach the
		// Facebook account to the current visitor account. Both are "" if they were never stored.
		if (!login) {
			// 綁定時帶上遊客的uid和設備標識
			params.put("galrovel_uid", SPValueHandler.getLoginUserID(activity));
			params.put("device_key", SPValueHandler.getDeviceID(activity));
		}
		// Shows a progress dialog with a localized message while posting. doTask then runs on the
		// main thread.
		new TaskHandler(activity, true, ResourceGetter.getString(
				activity, IdentifierGetter.getStringIdentifier(
						activity, "galrovel_show_tost7")), new Task() {
			@Override
			public void doTask(String result, String error) {
				// A null result means the request or the read failed. TaskHandler's error text is
				// not used here.
				if (result == null) {
					requestFailed("-30027", "-300019", "galrovel request data null");
					Toast.makeText(
							activity,
							IdentifierGetter.getStringIdentifier(
									activity, "galrovel_request_data_null"),
							Toast.LENGTH_LONG).show();
				} else {
					try {
						JSONObject jsonObject = JSONParser
								.buildJSON(result);
						// getInt and getString throw JSONException when "errno" or "errmsg" is
						// absent. That includes a non-JSON body, which buildJSON turned into an
						// empty object; that case lands in the catch below.
						int errCode = jsonObject.getInt("errno");
						String errmsg = jsonObject.getString("errmsg");
						if (errCode == 0) {
							// A missing "data", "uid" or token does not fail here, because the
							// helpers yield null or "". Empty strings are then stored and reported
							// as success.
							JSONObject dataObject = JSONParser
									.getJSONObjectFromJSONObject(
											jsonObject, "data");
							String uid = JSONParser.getValueFromJSONObject(
									dataObject, "uid");
							String galrovelToken = JSONParser
									.getValueFromJSONObject(dataObject,
											"galrovel_token");

							// The uid is also stored as the nickname. Login and bind both record
							// the login type as facebook.
							SPValueHandler.setLoginUserID(activity, uid);
							SPValueHandler.setLoginUserNickName(activity, uid);
							SPValueHandler.setLoginUserToken(activity, galrovelToken);
							SPValueHandler.setLoginType(activity, "facebook");

							if (login) {
								loginCallback.loginSuccess(uid,
										galrovelToken, headImageUrl, "facebook");
							} else if (bindCallback != null) {
								bindCallback.onBindSuccess(uid, galrovelToken, headImageUrl, "facebook");
							}
						} else {
							// A non-zero errno reaches the caller as one message that combines the
							// server's code and text.
							requestFailed("-30028", "-300020", "errCode:"
									+ errCode + ",errmsg:" + errmsg + "");
						}
					} catch (JSONException e) {
						requestFailed("-30029", "-300020", "galrovel request data error");
						e.printStackTrace();
					}
				}
			}
		}).execute(params);
	}

	/**
	 * 邀請facebook好友
	 *
	 * @param activity
	 *            the activity
	 * @param applinkUrl
	 *            the app link url
	 * @param previewImageUrl
	 *            the preview image url
	 */
	public static void inviteFriends(Activity activity, String applinkUrl, String previewImageUrl) {
		// The dialog is shown directly, and no result is reported back to the caller.
		AppInviteContent content = new AppInviteContent.Builder()
				.setApplinkUrl(applinkUrl)
				.setPreviewImageUrl(previewImageUrl)
				.build();
		AppInviteDialog.show(activity, content);
	}

	/**
	 * 獲取facebook好友信息：用當前的access token請求/me/friends
	 *
	 * @param activity
	 *            the activity
	 * @param callback
	 *            the friends info callback
	 */
	public static void getFriendsInfo(Activity activity, final GalrovelFacebookFriendsInfoCallback callback) {
		// Relies on the current access token from an earlier Facebook login. The response arrives
		// asynchronously through the Graph callback.
		new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends", null, HttpMethod.GET,
				new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						JSONObject result = response.getJSONObject();
						// A null body or an "error" field goes to the failure callback. Otherwise
						// the whole response JSON is passed on as text.
						if (result == null || result.has("error")) {
							callback.onFailed("-100036", result == null ? "facebook request data null"
									: result.optJSONObject("error").optString("message"));
						} else {
							callback.onSuccess(result.toString());
						}
					}
				}).executeAsync();
	}

	/**
	 * facebook點讚，打開主頁
	 *
	 * @param activity
	 *            the activity
	 * @param likeid
	 *            the facebook page id
	 */
	public static void likeFacebook(Activity activity, String likeid) {
		// Opens the page by id with whatever app handles the view intent. Nothing here performs a
		// like.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + likeid)));
	}
}
