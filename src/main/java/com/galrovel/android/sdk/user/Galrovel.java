/*
 * Static entry point of the SDK that holds the login, bind and pay callbacks given at init and
 * hands them to the Google and Facebook helpers; every later public call runs its work on the
 * activity's UI thread and delegates. Login state lives in SPValueHandler: a stored user ID longer
 * than two characters counts as logged in, and only a "visitor" login with a stored device ID may
 * be bound to Google or Facebook. Visitor login derives a device ID from the Android ID, stores
 * it, posts it with the SDK key and phone identifiers, then saves the returned uid, token and type
 * and reports through the login callback. initGalrovelOnlineSDK and setGalrovelSdkKey must run
 * before pay, bind or visitor login, and the host activity must forward onActivityResult here.
 */
package com.galrovel.android.sdk.user;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.galrovel.android.sdk.user.callback.GalrovelBindCallback;
import com.galrovel.android.sdk.user.callback.GalrovelFacebookFriendsInfoCallback;
import com.galrovel.android.sdk.user.callback.GalrovelLoginCallback;
import com.galrovel.android.sdk.user.callback.GalrovelLogoutCallback;
import com.galrovel.android.sdk.user.callback.GalrovelPayCallback;
import com.galrovel.android.sdk.user.facebook.GalrovelFacebook;
import com.galrovel.android.sdk.user.googlepay.GalrovelGooglePay;
import com.galrovel.android.sdk.user.utils.ConfigValueHandler;
import com.galrovel.android.sdk.user.utils.Encrypter;
import com.galrovel.android.sdk.user.utils.IdentifierGetter;
import com.galrovel.android.sdk.user.utils.JSONParser;
import com.galrovel.android.sdk.user.utils.LogUtils;
import com.galrovel.android.sdk.user.utils.ParamsMapBuilder;
import com.galrovel.android.sdk.user.utils.PhoneInfoGetter;
import com.galrovel.android.sdk.user.utils.ResourceGetter;
import com.galrovel.android.sdk.user.utils.SPValueHandler;
import com.galrovel.android.sdk.user.utils.Task;
import com.galrovel.android.sdk.user.utils.TaskHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class Galrovel {
	/**
	 * Pay type codes; in the shown code only PAY_TYPE_UNION is read, by OrderReportService, to
	 * send stored orders of that type to the separate UnionPay query endpoint.
	 */
	public static final int PAY_TYPE_ALIPAY = 3;
	public static final int PAY_TYPE_WAP = 9;
	public static final int PAY_TYPE_UNION = 10;
	public static final int PAY_TYPE_YEEP_PHONE = 4;
	public static final int PAY_TYPE_YEEP_GAMECARD = 8;

	private static final String TAG = "GALROVEL";
	/**
	 * Sent as galrovel_key in the visitor login request; it stays null until setGalrovelSdkKey is
	 * called.
	 */
	private static String Galrovel_SDK_KEY;
	/**
	 * These three are null until initGalrovelOnlineSDK runs; pay, the bind methods and
	 * visitorLogin check them and only log when they are missing.
	 */
	private static GalrovelLoginCallback loginCallback = null;
	private static GalrovelBindCallback bindcallback = null;
	private static GalrovelPayCallback paycallback = null;

	/**
	 * 初始化SDK使用此方法
	 * 
	 * @param activity
	 * @param loginCallback
	 *            登录回调监听器
	 * @param bindcallback
	 *            绑定回调监听器
	 * @param paycallback
	 *            支付回调监听器
	 */
	public static void initGalrovelOnlineSDK(Activity activity,
			GalrovelLoginCallback loginCallback,
			final GalrovelBindCallback bindcallback,
			final GalrovelPayCallback paycallback) {
		// The parameters shadow the static fields, so the class name is needed to store them.
		Galrovel.loginCallback = loginCallback;
		Galrovel.bindcallback = bindcallback;
		Galrovel.paycallback = paycallback;
		// The pay callback is not handed to the helpers here; pay passes it to google_pay on every
		// call instead.
		GalrovelGooglePay.googlePayInit(activity, loginCallback, bindcallback);
		GalrovelFacebook.faceBookInit(activity, loginCallback, bindcallback);
		PhoneInfoGetter.getGooglePlayID(activity);// 获取google play id
	}

	/**
	 * google登录
	 * 
	 * @param activity
	 */
	public static void loginByGoogle(Activity activity) {
		final Activity mactivity = activity;
		// runOnUiThread runs the task at once when called on the UI thread, otherwise it posts it
		// there; the same pattern is used by every public method below.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				GalrovelGooglePay.googleLogin(mactivity);
			}
		});
	}

	/**
	 * facebook登录
	 * 
	 * @param activity
	 */
	public static void loginByFacebook(Activity activity) {
		final Activity mactivity = activity;

		activity.runOnUiThread(new Runnable() {
			public void run() {
				GalrovelFacebook.facebookLogin(mactivity);
			}
		});
	}

	/**
	 * 登出
	 * 
	 * @param activity
	 */
	public static void logout(Activity activity,
			final GalrovelLogoutCallback logoutcallback) {
		final Activity mactivity = activity;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Logout only invokes the caller's callback with the activity; no stored login
				// data is cleared by this method.
				logoutcallback.logout(mactivity);
			}
		});
	}

	/**
	 * 支付 用户在应用内为提供的物品付款时使用的方法。
	 * 
	 * @param activity
	 * @param productName
	 *            道具名称
	 * @param productID
	 *            此项目是Google 提供的道具ID。
	 * @param money
	 *            金额
	 * @param cpOrderId
	 *            请传入订单id.
	 */
	public static void pay(Activity activity, final String productName,
			final String productID, final String money, final String cpOrderId)

	{
		final Activity mactivity = activity;
		mactivity.runOnUiThread(new Runnable() {
			public void run() {
				// get Uname
				String uName = SPValueHandler.getLoginUserID(mactivity);
				// Logged-in test: the stored ID must be longer than two characters and not the
				// "notlogin" marker, which at eight characters would pass the length check alone.
				if (uName.length() > 2 && !uName.equals("notlogin")) {
					GalrovelGooglePay.google_pay(mactivity, uName, money,
							productName, productID, cpOrderId, paycallback);
				} else {
					// Without init the failure can only be logged, since there is no callback to
					// report to.
					if(paycallback!=null){
					paycallback.onFailed(-10009, "please login first");}
					else{
						Log.i(TAG, "---please init sdk");}
				}
			}
		});
	}

	/**
	 * 获取google商品价格字符串
	 * 
	 * @return price
	 */
	public static String getGooglePrice(Activity activity) {
		return GalrovelGooglePay.getGooglePrice(activity);
	}

	/**
	 * 获取当前app所在的渠道ID
	 * 
	 * @param activity
	 * @return 渠道ID
	 */
	public static String getChannelID(Activity activity) {
		return ConfigValueHandler.getChannel(activity);
	}

	/**
	 * 可以绑定游客账号到google账号
	 * 
	 * @param activity
	 */
	public static void bindGoogleAccount(Activity activity) {
		final Activity bindactivity = activity;
		activity.runOnUiThread(new Runnable() {
			public void run() {				
				String uid = SPValueHandler.getLoginUserID(bindactivity);
				// A stored ID of two characters or fewer counts as not logged in.
				if (uid.length() <= 2) {
					if (bindcallback != null) {
						bindcallback.onBindFailed("-300001",
								"please log in first");
					} else {
						Log.i(TAG, "error code=-300001");
					}
				} else {
					String deviceid = SPValueHandler.getDeviceID(bindactivity);
					String loginType = SPValueHandler
							.getLoginType(bindactivity);
					//验证登录方式是否允许绑定（游客可以绑定）
					if (deviceid.length() > 2 && loginType.equals("visitor")) {
						// Only a visitor account with a device ID stored by visitorLogin may bind;
						// the bind result comes from GalrovelGooglePay, which received
						// bindcallback at init.
						GalrovelGooglePay.bindGoogleAccount(bindactivity);
					} else {
						if (bindcallback != null) {
							bindcallback.onBindFailed("-300002",
									"The current account does not need binding");
						} else {
							Log.i(TAG, "error code=-300002");
						}
					}
				}
			}
		});
	}

	/**
	 * 可以绑定游客账号到facebook账号
	 * 
	 * @param activity
	 */
	public static void bindFacebookAccount(Activity activity) {
		final Activity mactivity = activity;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				String uid = SPValueHandler.getLoginUserID(mactivity);
				// Same checks and error codes as bindGoogleAccount, but the bind is delegated to
				// the Facebook helper.
				if (uid.length() <= 2) {
					if (bindcallback != null) {
						bindcallback.onBindFailed("-300001",
								"Please log in first");
					} else {
						Log.i(TAG, "error code=-300001");
					}
				} else {
					String deviceid = SPValueHandler.getDeviceID(mactivity);
					String loginType = SPValueHandler.getLoginType(mactivity);
					//验证登录方式是否允许绑定（游客可以绑定）
					if (deviceid.length() > 2 && loginType.equals("visitor")) {
						GalrovelFacebook.bindFacebookAccount(mactivity);
					} else {
						if (bindcallback != null) {
							bindcallback.onBindFailed("-300002",
									"The current account does not need binding");
						} else {
							Log.i(TAG, "error code=-300002");
						}
					}
				}
			}
		});
	}

	/**
	 * 游客登录使用的方法，设备标识由android id生成。初始化SDK之后使用此方法即可。
	 * 
	 * @param activity
	 */
	public static void visitorLogin(Activity activity) {
		final Activity mactivity = activity;
		mactivity.runOnUiThread(new Runnable() {
			public void run() {
				// visitorLogin depends on init having stored the login callback; otherwise nothing
				// is requested.
				if (loginCallback == null) {
					Log.i(TAG, "--logincallback为null,请先调用初始化方法");
				} else {
					// The device ID is computed by Encrypter.doMD5EncodeWithUppercase from the
					// Android ID and stored before the request, so the bind checks find it later.
					String deviceID = Encrypter
							.doMD5EncodeWithUppercase(PhoneInfoGetter
									.getAndroidID(mactivity));
					SPValueHandler.setDeviceID(mactivity, deviceID);
					requestVisitorLogin(mactivity, deviceID, loginCallback);
				}
			}
		});
	}

	private static void requestVisitorLogin(final Activity activity,
			String deviceId, final GalrovelLoginCallback loginCallback) {
		// TaskHandler performs the request and calls doTask with the response text, or null when
		// none was received; the request carries the SDK key, the device ID, the IMEI and the raw
		// Android ID.
		new TaskHandler(
				activity,
				true,
				ResourceGetter
						.getString(
								activity,
								IdentifierGetter
										.getStringIdentifier(activity,
												"galrovel_show_tost7")),
				new Task() {
					public void doTask(String loginResultDataString,
							String errorString) {
						try {
							// A null response is reported as -30011 and nothing is stored.
							if (loginResultDataString == null) {
								loginCallback.loginFailed("-30011",
										"request login data null");
								return;
							}
							JSONObject responseJSON = JSONParser
									.buildJSON(loginResultDataString);
							// errno 0 means success; any other value passes the server's errmsg as
							// the first loginFailed argument with "visitor" as the second.
							int errorNum = responseJSON.getInt("errno");
							if (errorNum == 0) {
								JSONObject dataJSON = JSONParser
										.getDataJSONObject(responseJSON);
								String userId = JSONParser
										.getValueFromJSONObject(dataJSON,
												"uid");
								String nickName = JSONParser
										.getValueFromJSONObject(dataJSON,
												"username");
								String token = JSONParser
										.getValueFromJSONObject(dataJSON,
												"galrovel_token");
								LogUtils.v(TAG, "登录成功，信息：[uid:" + userId
										+ ",userName:" + nickName);
								// Both branches store uid, token and login type "visitor" and call
								// loginSuccess with an empty third argument; only the second
								// branch also stores the nickname.
								if (nickName.equals("")) {
									LogUtils.v(TAG,
											"登录的用户没有nickName信息");

									SPValueHandler.setLoginUserID(activity,
											userId);
									SPValueHandler.setLoginUserToken(activity,
											token);
									SPValueHandler.setLoginType(activity,
											"visitor");
									loginCallback.loginSuccess(userId, token,
											"", "visitor");
								} else {
									SPValueHandler.setLoginUserID(activity,
											userId);
									SPValueHandler.setLoginUserNickName(
											activity, nickName);
									SPValueHandler.setLoginUserToken(activity,
											token);
									SPValueHandler.setLoginType(activity,
											"visitor");
									if (loginCallback != null) {

										loginCallback.loginSuccess(userId,
												token, "",
												SPValueHandler
														.getLoginType(activity));
									} else {
										loginCallback.loginFailed(
												"loginCallback null", "visitor");
										LogUtils.v(TAG,
												"loginCallback 为null");
									}
								}
							} else {
								loginCallback.loginFailed(
										responseJSON.getString("errmsg"),
										"visitor");
							}
						} catch (JSONException e) {
							// A response that is not JSON or lacks errno is reported as -30013.
							loginCallback.loginFailed("-30013",
									"request login data error");
							e.printStackTrace();
						}
					}
				}).execute(
				ParamsMapBuilder.buildParams("http://passport.example/"
						+ "visitor/login", new String[] { "galrovel_key",
						"device_key", "user_imei", "android_id" },
						new String[] {
								Galrovel.getGalrovelSdkKey(),
								deviceId,
								PhoneInfoGetter.getIMEI(activity),
								PhoneInfoGetter.getAndroidID(activity) }));
	}

	/**
	 * Both helpers receive every activity result, so each can see the results of the flows it
	 * started.
	 */
	public static void onActivityResult(Activity activity,
			final int requestCode, final int resultCode, final Intent data) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				GalrovelGooglePay.onActivityResult(requestCode, resultCode, data);
				GalrovelFacebook.onActivityResult(requestCode, resultCode, data);
			}
		});

	}

	/**
	 * 邀请facebook 好友
	 * 
	 * @param activity
	 * @param applinkUrl
	 * @param previewImageUrl
	 */
	public static void inviteFacebookFriends(Activity activity,
			final String applinkUrl, final String previewImageUrl) {
		final Activity mActivity = activity;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				GalrovelFacebook.inviteFriends(mActivity, applinkUrl,
						previewImageUrl);
			}
		});
	}

	public static void getFacebookFriendsInfo(Activity activity,
			final GalrovelFacebookFriendsInfoCallback callback) {
		final Activity mActivity = activity;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				GalrovelFacebook.getFriendsInfo(mActivity, callback);
			}
		});
	}

	/**
	 * facebook点赞
	 * 
	 * @param activity
	 * @param likeid
	 */
	public static void likeFacebook(Activity activity, final String likeid) {
		final Activity mActivity = activity;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				GalrovelFacebook.likeFacebook(mActivity, likeid);
			}
		});
	}

	/**
	 * Must be called before visitorLogin, which reads the key when it builds its request.
	 */
	public static void setGalrovelSdkKey(String galrovelSdkKey) {
		Galrovel_SDK_KEY = galrovelSdkKey;
	}

	public static String getGalrovelSdkKey() {
		return Galrovel_SDK_KEY;
	}

	/**
	 * 获取当前登录方式
	 * 
	 * @param activity
	 * @return 当前登录方式
	 */
	public static String getLoginType(Activity activity) {
		return SPValueHandler.getLoginType(activity);
	}
}
