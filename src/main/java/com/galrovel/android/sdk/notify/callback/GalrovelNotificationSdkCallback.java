/*
 * Single-method listener that receives each polled push message as JSON text.
 */
package com.galrovel.android.sdk.notify.callback;

public interface GalrovelNotificationSdkCallback {

	/**
	 * 收到推送消息时回调，info为消息的JSON文本
	 */
	public void onCallBack(String info);
}
