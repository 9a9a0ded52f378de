/*
 * Static helpers that read device, SIM and locale details from Android system services, Build and
 * Locale, mostly turning null results into "". The IMEI and IMSI readers are gated by
 * isPrmissionExist. getMobileSP builds on getIMSI and falls back to getPLMN. getGooglePlayID
 * combines isGoogleService, isGooglePlayIsAvailable and the getData/setData preference pair,
 * keeping the advertising ID in a static field that a background thread may fill in later.
 */
package com.galrovel.android.sdk.notify.uils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.galrovel.android.sdk.user.utils.LogUtils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;
import java.util.Locale;

public class PhoneInfoGetter {
	private static final String TAG = "phoneInfo";
	/**
	 * Written both by getGooglePlayID and later by its background thread, so a call made before
	 * the fetch finishes returns the older value, "" on a first run.
	 */
	private static String googleID = "";
	/**
	 * 获取当前SIM是否存在且可用
	 */
	public static boolean isSimAvaliable(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY counts; absent, locked or otherwise not-ready SIM states all give
		// false.
		return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * 获取当前机型制造商和品牌型号
	 */
	public static String getManufacture() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/**
	 * 获取当前系统版本
	 */
	public static String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取IMEI号，在权限允许的条件下，若获取为null，置为空字符串
	 */
	public static String getIMEI(Context context) {
		String imei = "";
		boolean isPrissionEnable;
		
		String prissionName = "android.permission.READ_PHONE_STATE";
		// Without the permission the method returns "" and never touches TelephonyManager.
		isPrissionEnable = isPrmissionExist(context, prissionName);
		
		if (isPrissionEnable) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telephonyManager.getDeviceId();
			// getDeviceId can return null, so it is normalised to "" and callers can use equals
			// safely.
			if (imei == null)
				imei = "";
			LogUtils.v(TAG, "imei:" + imei);
		}
		
		return imei;

	}

	/**
	 * 判断当前App是否具有指定权限。返回true为有权限，返回false为无权限
	 * @param context 上下文
	 * @param prissionName 权限名称，参数形似“android.permission.READ_PHONE_STATE”
	 */
	public static boolean isPrmissionExist(Context context, String prissionName) {

		boolean isPrissionEnable;
		
		PackageManager pm = context.getPackageManager();
		// Any result other than PERMISSION_GRANTED for this app's own package, including an
		// unknown permission name, gives false.
		boolean permission = (PackageManager.PERMISSION_GRANTED == pm
				.checkPermission(prissionName, context.getPackageName()));
		if (permission) {
			isPrissionEnable = true;
		} else {
			isPrissionEnable = false;
		}
		return isPrissionEnable;
	}

	/**
	 * 获取IMSI号
	 */
	public static String getIMSI(Context context) {
		String imsi = "";
		boolean isPrissionEnable;
		
		String prissionName = "android.permission.READ_PHONE_STATE";
		isPrissionEnable = isPrmissionExist(context, prissionName);
		
		if (isPrissionEnable) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = telephonyManager.getSubscriberId();
			if (imsi == null)
				imsi = "";
		}
		LogUtils.v(TAG, "imsi:" + imsi);
		return imsi;
	}

	/**
	 * 获取当前设备像素像素密度
	 * 
	 * @param activity
	 *            activity
	 */
	public static float getDisplayDensity(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Needs an Activity because the metrics come from its window's default display; density is
		// the scale against a 160 dpi baseline, e.g. 2.0 on a 320 dpi screen.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.density;
	}

	/**
	 * 获取国家码+语言码，如zh_CN
	 */
	public static String getLanguage() {
		// Locale.toString joins language and country with an underscore, e.g. en_US, or gives just
		// "en" when no country is set.
		return Locale.getDefault().toString();
	}

	/**
	 * 获取当前SIM卡所属国家码
	 */
	public static String getCountry(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String zone = telephonyManager.getSimCountryIso();
		if (zone == null)
			zone = "";
		return zone;
	}

	/**
	 * 获取wifi的硬件地址，需要ACCESS_WIFI_STATE权限
	 */
	public static String getMAC(Context context) {
		String mac = "";
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		// getConnectionInfo and getMacAddress can each return null; both cases end as "".
		if (info != null) {
			mac = info.getMacAddress();
			if (mac == null)
				mac = "";
		}
		return mac;
	}

	/**
	 * 获取SIM卡运营商代码(PLMN)
	 * 
	 */
	public static String getPLMN(Context context) {
		String plmn = "";
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = manager.getSimOperator();
		if (simOperator != null && !simOperator.equals("")) {
			plmn = simOperator;
			// A value longer than six characters is treated as a comma-separated list and only the
			// first entry is kept, e.g. "46000,46002" becomes "46000".
			if (plmn.length() > 6)
				plmn = plmn.split(",")[0];
		}
		return plmn;
	}

	/**
	 * 获取运营商：CMCC(中国移动)、CU(中国联通)、CT(中国电信)
	 * <P>
	 * 优先通过IMSI中的mnc判断，IMSI为空时改用plmn中的mnc判断
	 * <P>
	 * 无法判断时返回空字符串
	 * */
	public static String getMobileSP(Context context) {
		String sp = "";
		String imsi = getIMSI(context);
		String plmn = "";
		String mnc = "";
		if (!imsi.equals("")) {
			// Characters 3 and 4 follow the three-digit country code, so an IMSI starting "46001"
			// gives mnc "01" and maps to CU; the string must have at least five characters.
			mnc = imsi.substring(3, 5);
			// An MNC matching none of the three groups leaves sp as "".
			if(mnc.equals("00") || mnc.equals("02") || mnc.equals("07")){
				sp ="CMCC";
			} else if(mnc.equals("01") || mnc.equals("06")){
				sp ="CU";
			} else if(mnc.equals("03") || mnc.equals("05")) {
				sp = "CT";
			}
		} else {
			// Reached only when getIMSI gave "", for instance without READ_PHONE_STATE; the
			// operator code is mapped with the same MNC table.
			plmn = getPLMN(context);
			if (!plmn.equals("")) {
				mnc = plmn.substring(3, 5);
				if(mnc.equals("00") || mnc.equals("02") || mnc.equals("07")){
					sp ="CMCC";
				} else if(mnc.equals("01") || mnc.equals("06")){
					sp ="CU";
				} else if(mnc.equals("03") || mnc.equals("05")) {
					sp = "CT";
				}
			} 
		}
		LogUtils.v(TAG, "sp:" + sp);
		return sp;
	}

	/**
	 * 获取手机androidID，获取为null时置为0000000000000000
	 */
	public static String getAndroidID(Context context) {
		String androidID;
			androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
		// Null becomes a fixed sixteen-zero string rather than "", so callers always receive a
		// non-empty value.
		if(androidID == null)
			androidID = "0000000000000000";
		return androidID;
	}
	
	/**
	 * <p>获取手机谷歌广告ID，本地无缓存时使用异步线程获取并保存</p>
	 */
	public static final String getGooglePlayID(final Context context){
		// When the Play services classes are missing, nothing below runs and the static field is
		// returned unchanged, "" if never set.
		if(isGoogleService() ){
			// The cached ID lives in a preferences file named "gpid" under the key "gpid".
			googleID = getData(context,"gpid");
			// The blocking ID lookup runs on a new thread, so this call returns before it
			// completes; the first call on a fresh install therefore returns "".
			if(googleID.equals("") && isGooglePlayIsAvailable(context)){
				new Thread(new Runnable() {
					public void run() {
						try {
							// On success both the static field and the preference are updated, so
							// later calls read the cache; if one of the caught exceptions occurs
							// nothing is stored and the next call tries again.
							googleID = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
							setData(context,"gpid",googleID);
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (GooglePlayServicesRepairableException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (GooglePlayServicesNotAvailableException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
		return googleID;
	}
	
	public static void setData(Context context,String name,String data){
		// Each name gets its own private preferences file holding one key of the same name; commit
		// writes synchronously before returning.
		SharedPreferences mySharedPreferences= context.getSharedPreferences(name, 
				Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(name, data);  
		editor.commit();  
	}
	
	public static String getData(Context context,String name){
		SharedPreferences mySharedPreferences = context.getSharedPreferences(name, 
				Activity.MODE_PRIVATE);
		// A missing key yields "", which getGooglePlayID treats as "not cached yet".
		String data = mySharedPreferences.getString(name, "");  
		return data;
	}
	
	/**
	 * <p>GooglePlay服务是否可用</p>
	 */
	public static final boolean isGooglePlayIsAvailable(Context context) {
		boolean isAcailabble = false;
		try {
			// Error is caught too, so a missing or incompatible Play services library gives false
			// instead of propagating.
			int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
			if(available == ConnectionResult.SUCCESS){
				isAcailabble = true;
			}
		} catch (Exception e) {
			LogUtils.d(TAG, "Exception"+e);
		}catch (Error e) {
			LogUtils.d(TAG, "Error"+e);
		}
		return isAcailabble;
	}
	/**
	 * Describe:检查是否引入google包支持类
	 */
	public static boolean isGoogleService(){
		boolean isGoogleService = true;
		try {
			// If any one of these classes cannot be loaded, the whole check returns false.
			Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
			Class.forName("com.google.android.gms.common.ConnectionResult");
			Class.forName("com.google.android.gms.common.GooglePlayServicesNotAvailableException");
			Class.forName("com.google.android.gms.common.GooglePlayServicesRepairableException");
			Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			isGoogleService = false;
		}
		return isGoogleService;
	}
}
