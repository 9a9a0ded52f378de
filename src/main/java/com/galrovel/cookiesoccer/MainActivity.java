/*
 * Hosts the Unity player and connects it to the Galrovel account, payment and notice SDKs,
 * Facebook, AppsFlyer and local alarms. onCreate builds the login, bind and pay callbacks and
 * registers them with Galrovel, and each callback turns SDK results into UnitySendMessage calls on
 * the GalrovelManager object. The public methods start SDK actions, and most results come back
 * asynchronously through those callbacks rather than as return values. m_isAnnouncentInit links
 * AnnouncentInit to showAnnouncement, while localPush, AlarmMgr and LocalPush together schedule
 * and deliver a delayed notification.
 */
package com.galrovel.cookiesoccer;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.galrovel.android.sdk.notify.GalrovelNotifier;
import com.galrovel.android.sdk.notify.callback.GalrovelNotificationSdkCallback;
import com.galrovel.android.sdk.user.Galrovel;
import com.galrovel.android.sdk.user.callback.GalrovelBindCallback;
import com.galrovel.android.sdk.user.callback.GalrovelLoginCallback;
import com.galrovel.android.sdk.user.callback.GalrovelLogoutCallback;
import com.galrovel.android.sdk.user.callback.GalrovelPayCallback;
import com.galrovel.announcementsdk.AnnouncentConfig;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

	/**
	 * Shared log tag for platformLog and platformLogError.
	 */
	static String TAG = "GALROVEL_TAG";
    /**
     * Set only by AnnouncentInit, so it stays false when the phone-state check in onCreate returns
     * PERMISSION_DENIED, and showAnnouncement then does nothing.
     */
    boolean m_isAnnouncentInit;
    /**
     * Held as fields so the same callback objects passed to initGalrovelOnlineSDK stay referenced
     * by the activity.
     */
    private GalrovelLoginCallback loginCallback;
    private GalrovelBindCallback bindCallback;
    private GalrovelPayCallback payCallback;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Facebook is initialized before activateApp and before any GraphRequest in
        // requestFacebookAPI or requestFriendIDs reads AccessToken.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        this.loginCallback = new GalrovelLoginCallback() {

            // Builds {"userid":uid,"user_sgkey":accessToken} with String.format and sends the
            // login type before that JSON, so SetLoginType is sent ahead of LoginSuccess.
            @Override
            public void loginSuccess(String uid, String accessToken, String headImageURL, String loginType) {
                //登录成功
                String info = String.format("{\"userid\":\"%s\",\"user_sgkey\":\"%s\"}", uid, accessToken);
                platformLog("loginSuccess : " + uid);

                UnityPlayer.UnitySendMessage("GalrovelManager", "SetLoginType", loginType);
                UnityPlayer.UnitySendMessage("GalrovelManager", "LoginSuccess", info);
            }

            @Override
            public void loginFailed(String errcode, String errmsg) {
                //登录不成功
                platformLog("loginFailed : " + errmsg);
                // Error details go only to the log; Unity receives an empty string.
                UnityPlayer.UnitySendMessage("GalrovelManager", "LoginFailed", "");
            }
        };
        this.payCallback = new GalrovelPayCallback() {

            // The log gets price^cpOrderId^orderId, for example "0.99^A1^G7", while iOSSuccessIAP
            // receives only orderId.
            @Override
            public void onSuccess(String price, String cpOrderId, String orderId) {
                // 支付成功
                String info = price + "^" + cpOrderId + "^" + orderId;
                platformLog(info);
                UnityPlayer.UnitySendMessage("GalrovelManager", "iOSSuccessIAP", orderId);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                // 支付失败
                String info = errorCode + "^" + msg;
                platformLog(info);
                // Unity receives errorCode^msg, so code 3 with message "busy" arrives as "3^busy".
                UnityPlayer.UnitySendMessage("GalrovelManager", "PayFailed", info);
            }

            @Override
            public void onCancel() {
                // 支付取消
                platformLog("payCallback onCancel");
                UnityPlayer.UnitySendMessage("GalrovelManager", "PayCancel", "");
            }
        };
        this.bindCallback = new GalrovelBindCallback() {

            @Override
            public void onBindFailed(String errCode, String errMsg) {
                UnityPlayer.UnitySendMessage("GalrovelManager", "BindFailed", errMsg);
            }

            // Unlike the login JSON, this one also carries headimageurl and puts spaces around
            // colons; SetLoginType is again sent before BindingSuccess.
            public void onBindSuccess(String uid, String accessToken, String headImageURL,
                                      String loginType) {
                String info = String.format("{\"userid\" : \"%s\",\"headimageurl\" : \"%s\",\"user_sgkey\" : \"%s\"}", uid , headImageURL , accessToken);
                platformLog("uid : " + uid);
                platformLog("headImageURL : " + headImageURL);
                platformLog("bindType : " + loginType);
                UnityPlayer.UnitySendMessage("GalrovelManager", "SetLoginType", loginType);
                UnityPlayer.UnitySendMessage("GalrovelManager", "BindingSuccess", info);
            }
        };
        // All three callbacks are built above because they are passed in here.
        Galrovel.initGalrovelOnlineSDK(this, loginCallback, bindCallback , payCallback);
        Galrovel.setGalrovelSdkKey("YOUR_GALROVEL_SDK_KEY");
        // The notifier callback ignores its info argument.
        GalrovelNotifier.startWork(getApplicationContext(), new GalrovelNotificationSdkCallback() {

            @Override
            public void onCallBack(String info) {
            }
        });

        // 权限检查
        int phoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        // AnnouncentInit runs for any result other than PERMISSION_DENIED; the permission is not
        // requested here, so a denial leaves announcements off for this activity.
        if(phoneStatePermission != PackageManager.PERMISSION_DENIED) {
            AnnouncentInit();
        }
        // AppsFlyer starts whatever the permission result, since GetImei catches its own failure.
        AppsFlyerInit();
	}

	void AnnouncentInit()
	{
        m_isAnnouncentInit = true;
        // initSuccess matches only INIT_SUCCESS_WITH_NEWS and takes no action there, and
        // m_isAnnouncentInit is already true before initialization reports back.
        AnnouncentConfig.initSDK(this, new AnnouncentConfig.InitCallBack() {
            @Override
            public void initSuccess(int code) {
                switch (code) {
                    case AnnouncentConfig.INIT_SUCCESS_WITH_NEWS:{
                        break;
                    }
                }

            }

            @Override
            public void ShowState(int i) {
            }

        });
    }

    void AppsFlyerInit()
    {
        // IMEI and Android ID are read by this activity and handed over explicitly, while the next
        // lines turn off the SDK's own collection of both.
        AppsFlyerLib manager = AppsFlyerLib.getInstance();

        manager.setImeiData(GetImei());
        manager.setAndroidIdData(GetAndroidid());
        manager.setCollectIMEI(false);
        manager.setCollectAndroidID(false);

        manager.startTracking(this.getApplication(), "YOUR_APPSFLYER_DEV_KEY");
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes on to Galrovel, whatever its requestCode.
		Galrovel.onActivityResult(this , requestCode, resultCode, data);
	}

	/**
	 * Android ID 获取
	 */
	public String GetAndroidid()
	{
		String androidID = "";
		try
		{
			// Any exception from the lookup is discarded and the initial value is returned.
			androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		catch (Exception ex)
		{
		}
		return androidID;
	}

	/**
	 * 取得 IMEI => Device ID
	 */
	public String GetImei()
	{
		String _IMEI= "";
		try
		{
			// getDeviceId needs READ_PHONE_STATE; if this throws, the exception is discarded and
			// the initial value is returned.
			TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			_IMEI = tm.getDeviceId();
		}
		catch(Exception ex)
		{

		}
		return _IMEI;
	}

    /**
     * Pairs keys with values by index and drops keys past the end of the value array: keys [a,b,c]
     * with values [1,2] give {a=1, b=2}. Extra values are ignored, and a repeated key keeps its
     * last value.
     */
    public void StartTracking(String event_key, String[] event_key_list, Object[] event_value_list) {
        Map<String, Object> eventValue = new HashMap<String, Object>();

        for(int i=0; i<event_key_list.length; i++) {
            if(i < event_value_list.length)
                eventValue.put(event_key_list[i], event_value_list[i]);
        }

        AppsFlyerLib.getInstance().trackEvent(this, event_key, eventValue);
    }



    public void platformLog(String msg)
	{
		Log.w(TAG, msg);
	}

	public void platformLogError(String msg)
	{
		Log.e(TAG, msg);
	}

	public void platformLogWebResult(String msg)
	{
		// Uses the separate "Web" tag instead of TAG.
		Log.w("Web", msg);
	}

	//galrovel

	public String getchannelid(){
        platformLog("getchannelid");
		return GalrovelNotifier.getChannelId(getApplicationContext());
	}
	
	/**
	 * The caller picks the Unity method through callbackName, and it receives an empty string once
	 * the logout callback fires.
	 */
	public void logout(final String callbackName){
        platformLog("logout");
		Galrovel.logout(this, new GalrovelLogoutCallback() {
			
			@Override
			public void logout(Activity activity) {
                platformLog("logout result");
				UnityPlayer.UnitySendMessage("GalrovelManager", callbackName ,"");
			}
		});
	}

    /**
     * Login and bind calls return at once; results arrive through loginCallback or bindCallback
     * registered in onCreate.
     */
    public void loginByGoogle() {
        platformLog("loginByGoogle");
        Galrovel.loginByGoogle(this);
    }

    public void loginByFacebook() {
        platformLog("loginByFacebook");
        Galrovel.loginByFacebook(this);
    }

    public void visitorLogin() {
        platformLog("visitorLogin");
        Galrovel.visitorLogin(this);
    }

    public void bindGoogleAccount() {
        platformLog("bindGoogleAccount");
        Galrovel.bindGoogleAccount(this);
    }

    public void bindFacebookAccount() {
        platformLog("bindFacebookAccount");
        Galrovel.bindFacebookAccount(this);
    }

    public void payByGoogle(String productid, String googleProductid, String price) {
        platformLog("payByGoogle : " + productid + " : " + googleProductid + " : " + price);
        // The current time in milliseconds, as a decimal string, is passed as the last argument of
        // pay.
        Galrovel.pay(this, productid, googleProductid, price, System.currentTimeMillis() + "");
    }

    public String getGooglePrice() {
        return Galrovel.getGooglePrice(this);
    }

    public void showAnnouncement()
    {
        platformLog("showAnnouncement");

        // Does nothing unless AnnouncentInit ran in onCreate.
        if(m_isAnnouncentInit)
            AnnouncentConfig.showAnnouncement(this, 1);
    }

    /**
     * Runs a GET on the given Graph path with the current token; the result JSON goes to
     * callbackMethodName on GalrovelManager, while a missing body or one with an "error" key sends
     * FacebookError instead and stops.
     */
    public void requestFacebookAPI(final String api , final String callbackMethodName){
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                api,
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        JSONObject resultJsonObject = response.getJSONObject();
                        if (resultJsonObject == null || resultJsonObject.has("error")) {
                            UnityPlayer.UnitySendMessage("GalrovelManager","FacebookError","-9001");
                            return;
                        }
                        platformLog("requestFacebookAPI : " + callbackMethodName);
                        platformLog(resultJsonObject.toString());

                        UnityPlayer.UnitySendMessage("GalrovelManager", callbackMethodName ,resultJsonObject.toString());

                    }
                }
        );
        request.executeAsync();
    }

    public void requestFriendIDs(){
        String graphPath = "/me/friends";

        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                graphPath,
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        JSONObject resultJsonObject = response.getJSONObject();
                        if (resultJsonObject == null || resultJsonObject.has("error")) {
                            UnityPlayer.UnitySendMessage("GalrovelManager","FacebookError","-9003");
                            return;
                        }
                        // On success only the response is logged; Unity gets no message.
                        platformLog(response.toString());
                    }
                }
        );
        request.executeAsync();
    }


    public void localPush(String title, String message, String millis) {
        // millis is a delay from now as a decimal string: "60000" at time T schedules the alarm at
        // T+60000, one minute later. A non-numeric string makes parseLong throw
        // NumberFormatException.
        long t = Long.parseLong(millis) + System.currentTimeMillis();
        AlarmMgr alarmMgr = new AlarmMgr(getApplicationContext());
        alarmMgr.Alarm(title, message, t);
    }

    public void cancelLocalPush() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // This clears notifications already shown and the alarm set by AlarmMgr that has not fired.
        nm.cancelAll();
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(this, 0,
                new Intent(this, LocalPush.class), PendingIntent.FLAG_ONE_SHOT));
    }

    /**
     * An inner class, so Alarm gets the alarm service and builds its intents from
     * MainActivity.this.
     */
    public class AlarmMgr {
        private Context context;

        public AlarmMgr(Context context) {
            this.context = context;
        }

        public void Alarm(String title, String message, long millis) {
            platformLog("[Unity] Call AlarmMgr::Alarm => " + millis);

            AlarmManager alarmManager = (AlarmManager)MainActivity.this.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(MainActivity.this, LocalPush.class);
            intent.putExtra("push_title", title);
            intent.putExtra("push_message", message);

            // PendingIntents compare equal on request code and intent, ignoring extras. Because
            // this one always uses code 0 and LocalPush, set() replaces any earlier alarm, and
            // only the most recent push stays scheduled, with its extras updated to this push.
            PendingIntent sender = PendingIntent.getBroadcast(MainActivity.this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            Calendar calendar = Calendar.getInstance();

            calendar.setTimeInMillis(millis);
            // RTC_WAKEUP reads the time as wall-clock milliseconds and wakes the device to deliver
            // the broadcast to LocalPush.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        }
    }

}
