package com.galrovel.announcementsdk;

import android.app.Activity;

import com.galrovel.android.sdk.user.utils.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AnnouncentConfig$1$3 implements Runnable {
	final AnnouncentConfig$1 owner;
	private final String jsonText;
	private final Activity activity;

	AnnouncentConfig$1$3(AnnouncentConfig$1 owner, String json, Activity activity) {
		this.owner = owner;
		this.jsonText = json;
		this.activity = activity;
	}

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
			if (node.equals("1")) {
				if (AnnouncentConfig.ReadData(activity, "show") == 3) {
					AnnouncentConfig.initcallback.initSuccess(2);
				} else {
					AnnouncentConfig.initcallback.initSuccess(1);
					AnnouncentConfig.WriteData(activity, "show", 3);
				}
			} else if (node.equals("2")) {
				if (num.equals("0")) {
					AnnouncentConfig.initcallback.initSuccess(2);
				} else if (num.equals("1")) {
					AnnouncentConfig.initcallback.initSuccess(1);
				} else {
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
				AnnouncentConfig.initcallback.initSuccess(2);
			}
		} else {
			AnnouncentConfig.show = false;
			AnnouncentConfig.initcallback.initSuccess(0);
		}
	}
}
