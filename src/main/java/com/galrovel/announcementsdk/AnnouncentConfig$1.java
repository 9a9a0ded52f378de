package com.galrovel.announcementsdk;

import android.app.Activity;

import com.e7studio.android.e7appsdk.utils.WebTaskCallback;

class AnnouncentConfig$1 implements WebTaskCallback {
	private final Activity activity;

	AnnouncentConfig$1(Activity activity) {
		this.activity = activity;
	}

	public void onResult(String result) {
		if (result == null || result.equals("")) {
			activity.runOnUiThread(new AnnouncentConfig$1$1(this));
		} else {
			activity.runOnUiThread(new AnnouncentConfig$1$3(this, result, activity));
		}
	}

	public void onFailure(String reason) {
		activity.runOnUiThread(new AnnouncentConfig$1$2(this));
	}
}
