// Stand-in for AppsFlyer's attribution library: it keeps the device ids and settings it is given
// and prints each tracked event with its values; it sends nothing anywhere.
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {
	private static final AppsFlyerLib instance = new AppsFlyerLib();

	private String imei;
	private String androidId;
	private boolean collectIMEI = true;
	private boolean collectAndroidID = true;
	private Application application;
	private String devKey;

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public void setImeiData(String imei) {
		this.imei = imei;
	}

	public void setAndroidIdData(String androidId) {
		this.androidId = androidId;
	}

	/**
	 * With false, AppsFlyer's library stops sending the IMEI; here the flag is only stored and
	 * read nowhere.
	 */
	public void setCollectIMEI(boolean collect) {
		collectIMEI = collect;
	}

	public void setCollectAndroidID(boolean collect) {
		collectAndroidID = collect;
	}

	public void startTracking(Application application, String devKey) {
		this.application = application;
		this.devKey = devKey;
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		System.out.println("AppsFlyer trackEvent " + eventName + " " + eventValues);
	}
}
