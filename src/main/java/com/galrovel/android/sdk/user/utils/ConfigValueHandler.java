/*
 * Reads the GalrovelConfig.xml asset through XMLParser and keeps its "infos" map behind a soft
 * reference. Each getter then returns one trimmed value by a fixed key. Every getter calls
 * buildCache first, which parses the file again only when no map is held yet or the garbage
 * collector has cleared it.
 */
package com.galrovel.android.sdk.user.utils;

import android.content.Context;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Map;

public class ConfigValueHandler {

	private static final String TAG = "ConfigValueHandler";
	/**
	 * A soft reference lets the map be reclaimed under memory pressure, and the next getter call
	 * rebuilds it from the asset.
	 */
	private static SoftReference<Map<String, String>> XMLCache = null;
	
	private static void buildCache(Context context){
		// Checking get() as well as null catches a reference whose map was already collected.
		if( XMLCache == null || XMLCache.get() == null ){
			LogUtils.v(TAG, "没有channel以及gameID的信息缓存，或者缓存已释放，重新构建缓存");
			Map<String, Object> data = null;
			try {
				data = XMLParser.paraserXML(context.getAssets().open("GalrovelConfig.xml"));
				LogUtils.v(TAG,data.toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
			Map<String, String> infosMap = (Map<String, String>) data.get("infos");
			XMLCache = new SoftReference<Map<String,String>>(infosMap);
		}
	}
	
	public static String getChannel(Context context){
		buildCache(context);
		// Trimming strips whitespace around the value in the XML text.
		return XMLCache.get().get("ChannelID").trim();
	}
	
	public static String getIsShowLog(Context context){
		buildCache(context);
		return XMLCache.get().get("ISSHOWLOG").trim();
	}
	
	public static String getGooglePublicKey(Context context){
		buildCache(context);
		return XMLCache.get().get("Google_Public_Key").trim();
	}
	
	public static String getGoogleServiceToken(Context context){
		buildCache(context);
		return XMLCache.get().get("Google_service_token").trim();
	}
	
	public static String getGameID(Context context){
		buildCache(context);
		return XMLCache.get().get("GameID").trim();
	}
	
	public static String getSDKKey(Context context){
		buildCache(context);
		return XMLCache.get().get("SDK_KEY").trim();
	}
	
	public static String getPayConfigKey(Context context){
		buildCache(context);
		return XMLCache.get().get("Pay_Config").trim();
	}
}
