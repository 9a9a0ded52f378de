/*
 * Builds the notice dialog on the UI thread. It scales the title background to the screen width
 * and loads either the next durls page (type 1) or the main url into a transparent CusWebView with
 * JavaScript on. It then wires the close button and shows the dialog only when a network is up and
 * AnnouncentConfig.show is set, reporting the outcome through ShowState. The close button pages
 * through the remaining durls before it dismisses, and it shares AnnouncentConfig.index with this
 * runnable.
 */
package com.galrovel.announcementsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.galrovel.android.sdk.user.utils.IdentifierGetter;

class GalrovelAnnouncementRunnable implements Runnable {
	private final Activity activity;
	private final int type;

	GalrovelAnnouncementRunnable(Activity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	public void run() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// This is the ratio to a 480-pixel-wide reference screen. At 1080 px it is 2.25, giving
		// 945×1575; above 2.5 (wider than 1200 px) the size is fixed at 1134×1890.
		double screenWidth_480 = screenWidth / 480.0;

		Dialog dialog = new Dialog(activity, IdentifierGetter.getStyleIdentifier(activity, "galrovel_ann_dialogFull"));
		//获取布局
		View contentView = LayoutInflater.from(activity).inflate(IdentifierGetter.getLayoutIndentifier(activity, "galrovel_announcement"), null);
		//标题
		ImageView title_bg = (ImageView) contentView.findViewById(IdentifierGetter.getIDIndentifier(activity, "galrovel_announcement_titlebg"));
		android.widget.RelativeLayout.LayoutParams titlebg_Params = (android.widget.RelativeLayout.LayoutParams) title_bg.getLayoutParams();
		if (screenWidth_480 > 2.5) {
			titlebg_Params.width = 1134;
			titlebg_Params.height = 1890;
		} else {
			titlebg_Params.width = (int) (420 * screenWidth_480);
			titlebg_Params.height = (int) (700 * screenWidth_480);
		}

		title_bg.setLayoutParams(titlebg_Params);
		//WebView
		CusWebView webView = (CusWebView) contentView.findViewById(IdentifierGetter.getIDIndentifier(activity, "galrovel_announcement_webView"));
		//设置webView背景透明
		webView.setBackgroundColor(0);
		webView.getBackground().setAlpha(0);
		WebSettings wSet = webView.getSettings();
		wSet.setJavaScriptEnabled(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// The index is clamped to the last entry when it is at or past the end, so the load never
		// overruns. With three urls and index 5, it loads durls[2] and index becomes 3.
		if (type == 1 && AnnouncentConfig.durls != null) {
			if ((AnnouncentConfig.index + 1) >= AnnouncentConfig.durls.length) {
				AnnouncentConfig.index = AnnouncentConfig.durls.length - 1;
			}
			Log.i(AnnouncentConfig.TAG, "--index" + AnnouncentConfig.index);
			webView.loadUrl(AnnouncentConfig.durls[AnnouncentConfig.index]);
			AnnouncentConfig.index++;
		} else {
			webView.loadUrl(AnnouncentConfig.url);
		}

		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
			}

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}

		});
		//退出按钮
		Button quitBtn = (Button) contentView.findViewById(IdentifierGetter.getIDIndentifier(activity, "galrovel_announcement_quitBtn"));
		android.widget.RelativeLayout.LayoutParams quitBtn_Params = (android.widget.RelativeLayout.LayoutParams) quitBtn.getLayoutParams();
		quitBtn.setLayoutParams(quitBtn_Params);
		// The listener shares the same WebView and dialog, so paging replaces the page in place.
		quitBtn.setOnClickListener(new QuitButtonListener(type, webView, dialog));
		dialog.setContentView(contentView);

		ConnectivityManager cManager =
				(ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// The dialog is always built, but it is shown only when both checks pass: 1 means shown, 2
		// means not wanted, and 0 means no network.
		if (info != null && info.isAvailable()) {
			if (AnnouncentConfig.show) {
				dialog.show();
				AnnouncentConfig.initcallback.ShowState(1);
			} else {
				AnnouncentConfig.initcallback.ShowState(2);
			}
		} else {
			AnnouncentConfig.initcallback.ShowState(0);
		}
	}

	// 退出按钮：轮播公告还有下一页时翻页，否则关闭公告
	private static class QuitButtonListener implements View.OnClickListener {
		private final int type;
		private final CusWebView webView;
		private final Dialog dialog;

		QuitButtonListener(int type, CusWebView webView, Dialog dialog) {
			this.type = type;
			this.webView = webView;
			this.dialog = dialog;
		}

		public void onClick(View v) {
			// With three urls starting at index 0, the dialog opens on page 0. The first two
			// clicks load pages 1 and 2, and the third click closes and resets the index so the
			// next opening starts at page 0.
			if (type == 1 && AnnouncentConfig.durls != null && AnnouncentConfig.index < AnnouncentConfig.durls.length) {
				webView.loadUrl(AnnouncentConfig.durls[AnnouncentConfig.index]);
				AnnouncentConfig.index++;
			} else {
				AnnouncentConfig.index = 0;
				dialog.dismiss();
				// ShowState 3 reports that the user closed the notice.
				AnnouncentConfig.initcallback.ShowState(3);
			}
		}
	}
}
