package com.galrovel.announcementsdk;

import android.app.Activity;

import com.e7studio.android.e7appsdk.utils.WebTaskCallback;

class AnnouncentConfig$4 implements WebTaskCallback {
	private final Activity activity;

	AnnouncentConfig$4(Activity activity) {
		this.activity = activity;
	}

	public void onResult(String result) {
		if (result == null || result.equals("")) {
			onFailure(null);
		} else {
			activity.runOnUiThread(new AnnouncentConfig$1$3(null, result, activity));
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
