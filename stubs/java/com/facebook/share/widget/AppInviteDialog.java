// Stand-in for Facebook's SDK app-invite dialog: show starts the stand-in Facebook screen
// (com.facebook.FacebookActivity) with the invite's two URLs as extras.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

	public static void show(Activity activity, AppInviteContent content) {
		Intent intent = new Intent(activity, FacebookActivity.class);
		intent.setAction(FacebookActivity.ACTION_APP_INVITE);
		intent.putExtra(FacebookActivity.EXTRA_APPLINK_URL, content.getApplinkUrl());
		intent.putExtra(FacebookActivity.EXTRA_PREVIEW_IMAGE_URL, content.getPreviewImageUrl());
		// Sends no invite to anyone, unlike Facebook's dialog.
		activity.startActivity(intent);
	}
}
