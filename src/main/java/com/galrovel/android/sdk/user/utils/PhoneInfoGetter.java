/*
 * Collects device and environment facts: the carrier, model, OS version, Android ID, IMEI and
 * IMSI, app version, locale, display density, SIM operator code and the Google advertising ID.
 * Most methods read a platform service directly and turn a null result into an empty string. The
 * IMEI and IMSI are read only when READ_PHONE_STATE is granted. The advertising ID is cached in
 * SharedPreferences through setData and getData, and it is fetched on a background thread when
 * that cache is empty.
 */
package com.galrovel.android.sdk.user.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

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
	 * Shared by the caller and the fetch thread; it holds whichever value was written last.
	 */
	private static String googleID = "";

	public static String getMobileSP(Context context) {
		String sp = "NULL";
		String imsi = getIMSI(context);
		if (!imsi.equals("")) {
			// The IMSI starts with a three-digit country code, so characters 3 and 4 are the
			// network code; an IMSI beginning "31201" yields "01" and so "CU".
			String mnc = imsi.substring(3, 5);
			if (mnc.equals("00") || mnc.equals("02") || mnc.equals("07")) {
				sp = "CMCC";
			} else if (mnc.equals("01")) {
				sp = "CU";
			} else if (mnc.equals("03")) {
				sp = "CT";
			}
		}
		// "NULL" is returned when there is no IMSI or the network code matches no branch.
		return sp;
	}

	public static String getManufacture() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getAndroidID(Context context) {
		String androidID = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (androidID == null)
			androidID = "";
		return androidID;
	}

	public static String getIMEI(Context context) {
		String imei = null;
		if (isPrmissionExist(context, "android.permission.READ_PHONE_STATE")) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			imei = telephonyManager.getDeviceId();

			if (imei == null)
				imei = "";
			// A blank device ID becomes fifteen zeros, so with the permission granted the result
			// is never empty.
			if (imei == null || imei.trim().equals(""))
				imei = "000000000000000";
		}
		// Without the permission imei is still null here, and it becomes "".
		if (imei == null)
			imei = "";
		LogUtils.v(TAG, "imei:" + imei);
		return imei;
	}

	public static boolean isPrmissionExist(Context context,
			String prissionName) {
		PackageManager pm = context.getPackageManager();
		// The result is true only when the package holds READ_PHONE_STATE.
		boolean permission = (PackageManager.PERMISSION_GRANTED == pm
				.checkPermission(Manifest.permission.READ_PHONE_STATE, context
						.getPackageName()));
		return permission;
	}

	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;

			// A null or empty versionName gives "", and any exception, such as a missing package,
			// also leaves "".
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
		}
		return versionName;
	}

	public static String getLanguage() {
		// Locale.toString gives forms such as "en_US".
		return Locale.getDefault().toString();
	}

	public static String getIMSI(Context context) {
		String imsi = "";
		if (isPrmissionExist(context, "android.permission.READ_PHONE_STATE")) {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			imsi = telephonyManager.getSubscriberId();

			if (imsi == null)
				imsi = "";
		}
		LogUtils.v(TAG, "imsi:" + imsi);
		return imsi;
	}

	public static float getDisplayDensity(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// This is the scale factor against 160 dpi; for example, a 320 dpi screen gives 2.0.
		return dm.density;
	}

	// Keeps only the first entry when the operator string lists several
	public static String getPLMN(Context context) {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String plmn = manager.getSimOperator();
		if (plmn == null || plmn.equals(""))
			plmn = "";
		// An operator code is at most six digits, so longer text is split on commas; for example,
		// "12345,67890" becomes "12345".
		if (plmn.length() > 6)
			plmn = plmn.split(",")[0];

		return plmn;
	}
	
	public static String getGooglePlayID(final Context context) {
		if (isGoogleService()) {
			// The stored ID is read first, and a network fetch starts only when none is stored and
			// Play services report success.
			googleID = getData(context, "gpid");
			if (googleID.equals("")
					&& isGooglePlayIsAvailable(context)) {
				new Thread(new Runnable() {
					public void run() {

						try {
							googleID = AdvertisingIdClient
									.getAdvertisingIdInfo(context).getId();
							setData(context, "gpid", googleID);
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (GooglePlayServicesRepairableException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (GooglePlayServicesNotAvailableException e) {
							e.printStackTrace();
						}
					};
				}).start();
			}
		}
		// This returns before the thread finishes, so a first call usually gets "" and a later
		// call reads the stored ID.
		return googleID;
	}

	public static void setData(Context context, String name, String data) {
		// Each name gets its own preferences file, which stores the value under the same name as
		// key.
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				name, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(name, data);
		editor.commit();
	}

	public static String getData(Context context, String name) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				name, Activity.MODE_PRIVATE);
		// This returns "" when nothing has been stored under the name.
		String data = sharedPreferences.getString(name, "");
		return data;
	}

	/**
	 * 判断谷歌播放服务是否可用 检测手机是不是支持谷歌播放的服务
	 */
	public static final boolean isGooglePlayIsAvailable(Context context) {
		boolean isAcailabble = false;
		// Error is caught too, so a missing Play services class gives false instead of ending the
		// app.
		try {
			int available = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(context);
			if (available == ConnectionResult.SUCCESS) {

				isAcailabble = true;
			}

		} catch (Exception e) {
			Log.d(TAG, "Exception" + e);
		} catch (Error e) {
			Log.d(TAG, "Error" + e);

		}
		return isAcailabble;

	}
	
	public static boolean isGoogleService() {
		boolean isGoogleService=false;
		
		try{
			// Any class that cannot be loaded throws ClassNotFoundException, and the method then
			// returns false, so callers can skip the advertising-ID path.
			Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
			Class.forName("com.google.android.gms.common.ConnectionResult");
			Class.forName("com.google.android.gms.common.GooglePlayServicesNotAvailableException");
			Class.forName("com.google.android.gms.common.GooglePlayServicesRepairableException");
			Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
			isGoogleService=true;
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}
		
		return isGoogleService;
	}
}
