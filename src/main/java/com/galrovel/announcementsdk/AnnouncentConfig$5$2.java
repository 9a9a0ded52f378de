package com.galrovel.announcementsdk;

import android.app.Dialog;
import android.view.View;

class AnnouncentConfig$5$2 implements View.OnClickListener {
	final GalrovelAnnouncementRunnable owner;
	private final int type;
	private final CusWebView webView;
	private final Dialog dialog;

	AnnouncentConfig$5$2(GalrovelAnnouncementRunnable owner, int type, CusWebView webView, Dialog dialog) {
		this.owner = owner;
		this.type = type;
		this.webView = webView;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		if (type == 1 && AnnouncentConfig.durls != null && AnnouncentConfig.index < AnnouncentConfig.durls.length) {
			webView.loadUrl(AnnouncentConfig.durls[AnnouncentConfig.index]);
			AnnouncentConfig.index++;
		} else {
			AnnouncentConfig.index = 0;
			dialog.dismiss();
			AnnouncentConfig.initcallback.ShowState(3);
		}
	}
}
