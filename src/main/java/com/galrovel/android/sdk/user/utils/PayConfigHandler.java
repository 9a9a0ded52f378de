/*
 * Keeps a lazily built table that maps each pay type to a drawable name and a display title, and
 * answers lookups against it. Both getters call buildInstance first, so callers need no setup
 * step.
 */
package com.galrovel.android.sdk.user.utils;

import com.galrovel.android.sdk.user.Galrovel;

import java.util.HashMap;
import java.util.Map;

public class PayConfigHandler {
	
	private static final String DRAWABLE = "drawable";
	private static final String TITLE = "title";
	
	/**
	 * Keys are String.valueOf of the Galrovel pay-type constants, so callers must pass the type in
	 * that decimal string form.
	 */
	private static Map<String, Map<String, String>> payConfigMap = null;

	public static void buildInstance() {
		// The table is filled only once; later calls return at once.
		if( payConfigMap == null ){
			payConfigMap = new HashMap<String, Map<String,String>>();
			payConfigMap.put(String.valueOf(Galrovel.PAY_TYPE_ALIPAY), buildPayTypeMap("galrovel_pay_aliwap", "支付寶客戶端"));
			payConfigMap.put(String.valueOf(Galrovel.PAY_TYPE_WAP), buildPayTypeMap("galrovel_pay_ali", "支付寶網頁"));
			payConfigMap.put(String.valueOf(Galrovel.PAY_TYPE_YEEP_PHONE), buildPayTypeMap("galrovel_pay_phone", "充值卡"));
			payConfigMap.put(String.valueOf(Galrovel.PAY_TYPE_YEEP_GAMECARD), buildPayTypeMap("galrovel_pay_gamecard", "遊戲點卡"));
			payConfigMap.put(String.valueOf(Galrovel.PAY_TYPE_UNION), buildPayTypeMap("galrovel_pay_wap", "銀聯"));
		}
	}

	/**
	 * Each entry is a two-key map holding DRAWABLE and TITLE.
	 */
	private static Map<String, String> buildPayTypeMap(String drawableName, String title) {
		return MapBuilder.buildMap(new String[]{DRAWABLE, TITLE}, 
				new String[]{drawableName, title});
	}

	public static String getDrawableName(String type) {
		buildInstance();
		Map<String, String> item = payConfigMap.get(type);
		// An unknown type returns null; getTitle behaves the same.
		return item != null ? item.get(DRAWABLE) : null;
	}
	
	public static String getTitle(String type) {
		buildInstance();
		Map<String, String> item = payConfigMap.get(type);
		return item != null ? item.get(TITLE) : null;
	}

}
