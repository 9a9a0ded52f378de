/*
 * Reads GameID and ChannelID from the GalrovelConfig.xml asset and checks for a network. It then
 * posts a signed request with device details to the notice server. The JSON reply is parsed on the
 * UI thread into static state: the show flag, the main url and the durls list. The parse tells
 * InitCallBack.initSuccess whether to pop up a notice, using per-game SharedPreferences counters
 * to limit how often that happens. showAnnouncement later opens the dialog through
 * GalrovelAnnouncementRunnable, which reads the same static fields, so initSDK must have run with
 * a non-null callback and its reply must have arrived first.
 */
package com.galrovel.announcementsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import com.galrovel.android.sdk.user.utils.JSONBuilder;
import com.galrovel.android.sdk.user.utils.MapBuilder;
import com.e7studio.android.e7appsdk.utils.WebParamsMapBuilder;
import com.e7studio.android.e7appsdk.utils.WebTaskCallback;
import com.e7studio.android.e7appsdk.utils.WebTaskHandler;
import com.galrovel.android.sdk.user.utils.Encrypter;
import com.galrovel.android.sdk.user.utils.IdentifierGetter;
import com.galrovel.android.sdk.user.utils.JSONParser;
import com.galrovel.android.sdk.user.utils.PhoneInfoGetter;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class AnnouncentConfig{
	
	public static String TAG = "------AnnouncentConfig";
	/**
	 * Created lazily by Initialize; every other member is static, so the instance itself carries
	 * no state.
	 */
	public static AnnouncentConfig announcentconfig = null;
	/**
	 * Stays empty unless pullxml finds the tag; initSDK skips the request and reports 0 while
	 * either ID is empty.
	 */
	public static String gameID = "";
	public static String channelID = "";
	public static String url;
	/**
	 * Set only from the reply's onoff value; GalrovelAnnouncementRunnable shows its dialog only
	 * while this is true.
	 */
	public static Boolean show = false;
	public static String versionName = "";
	/**
	 * Position of the next durls page; GalrovelAnnouncementRunnable and its close button advance
	 * it, and closing resets it to 0.
	 */
	public static int index = 0;
	/**
	 * Null when the reply had no durl entries; an entry that fails to read stays null in the
	 * array.
	 */
	public static String[ ] durls = null;
	public static InitCallBack initcallback = null;
	public static final int INIT_SUCCESS_WITH_NEWS = 1;
	public static abstract class InitCallBack{
		//0:无公告弹出，1:显示原始公告，2:显示本地轮播公告
		public abstract void initSuccess(int code);
		
		//0：没联网，1：显示成功，2：无需显示 ，3：关闭成功
		public abstract void ShowState(int code);
	}
	public static AnnouncentConfig Initialize(){
		if(announcentconfig == null){
			announcentconfig = new AnnouncentConfig(); 
		}
		return announcentconfig;
	}
	/**
	 * The callback is stored first because every path below, including the asynchronous reply,
	 * reports through the static initcallback.
	 */
	public static void initSDK(Activity activity,InitCallBack initcallback_){
		initcallback = initcallback_;
		InputStream in = null;
		try {
			in = activity.getAssets().open("GalrovelConfig.xml");
			pullxml(in);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "--IOException:" + e);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "--Exception:" + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		ConnectivityManager cManager = 
		(ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if(info != null && info.isAvailable()){
			if(gameID.equals("") || channelID.equals("")){
				show = false;
				initcallback.initSuccess(0);
			}else{
				AnnouncentConfigInit(activity);
			}
		}else{
			// Without a network the result is reported at once and no request is made.
			initcallback.initSuccess(0);
		}
	}
	//	初始化
	private static void AnnouncentConfigInit(final Activity activity){
		long ts = System.currentTimeMillis(); 
		String device = PhoneInfoGetter.getIMEI(activity);
		// The sign is the lowercase MD5 hex of gameID, channelID and the device ID followed by a
		// fixed suffix; it travels next to the data object.
		String sign = Encrypter.doMD5EncodeWithLowercase(gameID + channelID + device + "SIGN_SALT_PLACEHOLDER");
		try {
			// The body is {"data":{gameID, channelID, device, devicetype "2", versionID, ts in
			// milliseconds, imsi, plmn, anid}, "sign":…}. NoticeInitCallback handles the reply,
			// and a throw while building or starting the request reports 0.
			new WebTaskHandler(activity, new NoticeInitCallback(activity), true, false, null, -1, false, false).execute(
					WebParamsMapBuilder.buildParams("http://notice.example/in/noticein.php", JSONBuilder.buildJSON(MapBuilder.buildMap(new String[]{"data", "sign"}, new Object[]{MapBuilder.buildMap(new String[]{"gameID", "channelID", "device", "devicetype", "versionID", "ts", "imsi", "plmn", "anid"}, new String[]{gameID, channelID, device, "2", getAppVersionName(activity), String.valueOf(ts), PhoneInfoGetter.getIMSI(activity), PhoneInfoGetter.getPLMN(activity), PhoneInfoGetter.getAndroidID(activity)}), sign})).toString())	  
			);
		} catch (Exception e) {
			Log.e(TAG, "--InitException:" + e.getMessage());
			initcallback.initSuccess(0);
		}
	}
	public static void showAnnouncement(final Activity activity,int type){
		ConnectivityManager cManager = 
		(ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		if(info != null && info.isAvailable()){
			// Asking for type 2 before any durls were received shows the network toast and
			// refetches; CarouselNoticeCallback then opens the dialog itself.
			if(type == 2 && durls == null){
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(activity, IdentifierGetter.getStringIdentifier(activity, "galrovel_wifi_error"), Toast.LENGTH_SHORT).show();
						galrovelAnnouncementInit(activity);
					}
				});
			}else{
				showGalrovelAnnouncement(activity,type);
			}
		}else{
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity, IdentifierGetter.getStringIdentifier(activity, "galrovel_wifi_error"), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	//	轮播公告初始化
	private static void galrovelAnnouncementInit(final Activity activity){
		long ts = System.currentTimeMillis(); 
		String device = PhoneInfoGetter.getIMEI(activity);
		String sign = Encrypter.doMD5EncodeWithLowercase(gameID + channelID + device + "SIGN_SALT_PLACEHOLDER");
		try {
			// This sends the same request as AnnouncentConfigInit, but the reply goes to
			// CarouselNoticeCallback, and a throw reports 2 instead of 0.
			new WebTaskHandler(activity, new CarouselNoticeCallback(activity), true, false, null, -1, false, false).execute(
					WebParamsMapBuilder.buildParams("http://notice.example/in/noticein.php", JSONBuilder.buildJSON(MapBuilder.buildMap(new String[]{"data", "sign"}, new Object[]{MapBuilder.buildMap(new String[]{"gameID", "channelID", "device", "devicetype", "versionID", "ts", "imsi", "plmn", "anid"}, new String[]{gameID, channelID, device, "2", getAppVersionName(activity), String.valueOf(ts), PhoneInfoGetter.getIMSI(activity), PhoneInfoGetter.getPLMN(activity), PhoneInfoGetter.getAndroidID(activity)}), sign})).toString())	  
			);
		} catch (Exception e) {
			Log.e(TAG, "--InitException:" + e.getMessage());
			initcallback.initSuccess(2);
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	public static void showGalrovelAnnouncement(final Activity activity,final int type){
		activity.runOnUiThread(new GalrovelAnnouncementRunnable(activity, type));
	}
	/**
	 * Walks the pull events and, on a GameID or ChannelID start tag, steps to the next event and
	 * takes its text. For example, <GameID>12</GameID> sets gameID to "12", and a later tag of the
	 * same name overwrites it.
	 */
	public static void pullxml(InputStream in) throws Exception{
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		int eventType = parser.getEventType();
		while(eventType != XmlPullParser.END_DOCUMENT){
			switch(eventType){
			case XmlPullParser.START_TAG:
				if(parser.getName().equals("GameID")){
					parser.next();
					if(!parser.getText().equals(null)){
						gameID = parser.getText();
					}
				}
				else if(parser.getName().equals("ChannelID")){
					parser.next();
					if(!parser.getText().equals(null)){
						channelID = parser.getText();
					}
				}
				break;
			}
			eventType = parser.next();
		}
	}
	/**
	 * Also caches the name in the static versionName. It returns "" when the package has no
	 * version name; on an exception it returns whatever the field last held, initially "".
	 */
	public static String getAppVersionName(Activity context) { 
		try { 
			PackageManager pm = context.getPackageManager(); 
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0); 
			versionName = pi.versionName; 
			if (versionName == null || versionName.length() <= 0) { 
				return ""; 
			} 
		} catch (Exception e) { 
			Log.e("VersionInfo", "Exception:" + e);
		} 
		return versionName; 
	}
	//写入show和写入num
	public static void WriteData(Activity activity,String filename,int num) {    
		// Both the preference file and the key are filename+gameID, so with gameID "12" the name
		// "show" is stored as key "show12" in file "show12". Each game keeps its own counters.
		SharedPreferences mySharedPreferences = activity.getSharedPreferences(filename+gameID, 
		Activity.MODE_PRIVATE);    
		SharedPreferences.Editor editor = mySharedPreferences.edit();    
		editor.putInt(filename+gameID, num);
		editor.commit(); 
	}
	public static int ReadData(Activity activity,String filename){
		SharedPreferences sharedPreferences= activity.getSharedPreferences(filename+gameID, 
		Activity.MODE_PRIVATE);
		// An absent value reads as 1, so on first run "show" is not 3 and "num" counts as one
		// popup left.
		int show = sharedPreferences.getInt(filename+gameID, 1);
		return show;
	}
	//写入day
	public static void WritedayData(Activity activity,String timeday) {    
		// Stored in file "timeday"+gameID under key "time"+gameID, separate from the integer
		// counters.
		SharedPreferences mySharedPreferences = activity.getSharedPreferences("timeday" + gameID, 
		Activity.MODE_PRIVATE);    
		SharedPreferences.Editor editor = mySharedPreferences.edit();    
		editor.putString("time"+gameID, timeday);
		editor.commit(); 
	}
	public static String ReaddayData(Activity activity){
		SharedPreferences sharedPreferences= activity.getSharedPreferences("timeday" + gameID, 
		Activity.MODE_PRIVATE);
		String time = sharedPreferences.getString("time"+gameID, "");
		return time;
	}
	/**
	 * Returns only the day of the month (1–31) from the device's default time zone, which is the
	 * value stored and compared as "day".
	 */
	public static int getTime(){
		int time = 0;
		SimpleDateFormat formatter = new SimpleDateFormat("dd");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		time = Integer.parseInt(str);
		return time;
	}

	// 公告请求的回调：无结果或失败时不弹公告，有结果时在UI线程解析
	private static class NoticeInitCallback implements WebTaskCallback {
		private final Activity activity;

		NoticeInitCallback(Activity activity) {
			this.activity = activity;
		}

		public void onResult(String result) {
			if (result == null || result.equals("")) {
				activity.runOnUiThread(new NoNoticeRunnable());
			} else {
				activity.runOnUiThread(new NoticeResultRunnable(result, activity));
			}
		}

		public void onFailure(String reason) {
			activity.runOnUiThread(new NoNoticeRunnable());
		}
	}

	private static class NoNoticeRunnable implements Runnable {
		public void run() {
			AnnouncentConfig.initcallback.initSuccess(0);
		}
	}

	// 解析公告请求的结果，决定是否显示公告
	static class NoticeResultRunnable implements Runnable {
		private final String jsonText;
		private final Activity activity;

		NoticeResultRunnable(String json, Activity activity) {
			this.jsonText = json;
			this.activity = activity;
		}

		/**
		 * The onoff, node, num and nurl fields are read through JSONParser, while durl is read as
		 * an array and may be missing.
		 */
		public void run() {
			JSONObject jsonObject = JSONParser.buildJSON(jsonText);
			String onOff = JSONParser.getValueFromJSONObject(jsonObject, "onoff");
			String node = JSONParser.getValueFromJSONObject(jsonObject, "node");
			String num = JSONParser.getValueFromJSONObject(jsonObject, "num");
			String addr = JSONParser.getValueFromJSONObject(jsonObject, "nurl");
			JSONArray durl = jsonObject.optJSONArray("durl");
			if (onOff.equals("1")) {
				AnnouncentConfig.show = true;
				AnnouncentConfig.url = addr;
				if (durl == null || durl.length() == 0) {
					AnnouncentConfig.durls = null;
				} else {
					// Copies the array in order, so durls[0] is the first page the carousel loads.
					AnnouncentConfig.durls = new String[durl.length()];
					for (int i = 0; i < durl.length(); i++) {
						try {
							String durl_object = durl.getString(i);
							AnnouncentConfig.durls[i] = durl_object;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// Node "1" pops up once per game: the first time it reports 1 and stores 3 under
				// "show", and every later run sees 3 and reports 2.
				if (node.equals("1")) {
					if (AnnouncentConfig.ReadData(activity, "show") == 3) {
						AnnouncentConfig.initcallback.initSuccess(2);
					} else {
						AnnouncentConfig.initcallback.initSuccess(1);
						AnnouncentConfig.WriteData(activity, "show", 3);
					}
				} else if (node.equals("2")) {
					// Num "0" never pops up and num "1" pops up on every start; any other value is
					// a daily quota.
					if (num.equals("0")) {
						AnnouncentConfig.initcallback.initSuccess(2);
					} else if (num.equals("1")) {
						AnnouncentConfig.initcallback.initSuccess(1);
					} else {
						// On the same day with the same quota as stored, "num" counts the popups
						// left after the first. With quota "3", the first start writes num 1 and
						// shows; the second shows and writes 0; the third reports 2. That gives
						// three popups that day.
						if ((AnnouncentConfig.getTime() == (AnnouncentConfig.ReadData(activity, "day"))) && num.equals(String.valueOf(AnnouncentConfig.ReadData(activity, "nums")))) {
							if (AnnouncentConfig.ReadData(activity, "num") == 2) {
								AnnouncentConfig.initcallback.initSuccess(1);
								AnnouncentConfig.WriteData(activity, "num", 1);
							} else if (AnnouncentConfig.ReadData(activity, "num") == 1) {
								AnnouncentConfig.initcallback.initSuccess(1);
								AnnouncentConfig.WriteData(activity, "num", 0);
							} else {
								AnnouncentConfig.initcallback.initSuccess(2);
							}
						} else {
							// On a new day or a changed quota, the day is stored, the first popup
							// is shown, and num is set to the quota minus 2 along with the quota
							// in "nums". For example, "4" writes num 2 and nums 4.
							AnnouncentConfig.WriteData(activity, "day", AnnouncentConfig.getTime());
							if (num.equals("2")) {
								AnnouncentConfig.initcallback.initSuccess(1);
								AnnouncentConfig.WriteData(activity, "num", 0);
								AnnouncentConfig.WriteData(activity, "nums", 2);
							} else if (num.equals("3")) {
								AnnouncentConfig.initcallback.initSuccess(1);
								AnnouncentConfig.WriteData(activity, "num", 1);
								AnnouncentConfig.WriteData(activity, "nums", 3);
							} else if (num.equals("4")) {
								AnnouncentConfig.initcallback.initSuccess(1);
								AnnouncentConfig.WriteData(activity, "num", 2);
								AnnouncentConfig.WriteData(activity, "nums", 4);
							}
						}
					}
				} else {
					// A node other than "1" or "2" leaves show true but reports that no popup is
					// needed.
					AnnouncentConfig.initcallback.initSuccess(2);
				}
			} else {
				// When onoff is off, show is cleared, so a later showAnnouncement opens nothing.
				AnnouncentConfig.show = false;
				AnnouncentConfig.initcallback.initSuccess(0);
			}
		}
	}

	// 轮播公告请求的回调：有结果时解析并显示轮播公告
	private static class CarouselNoticeCallback implements WebTaskCallback {
		private final Activity activity;

		CarouselNoticeCallback(Activity activity) {
			this.activity = activity;
		}

		public void onResult(String result) {
			if (result == null || result.equals("")) {
				// An empty reply is treated like a failure and reports 2.
				onFailure(null);
			} else {
				activity.runOnUiThread(new NoticeResultRunnable(result, activity));
				AnnouncentConfig.showGalrovelAnnouncement(activity, 2);
			}
		}

		public void onFailure(String reason) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					AnnouncentConfig.initcallback.initSuccess(2);
				}
			});
		}
	}
}
