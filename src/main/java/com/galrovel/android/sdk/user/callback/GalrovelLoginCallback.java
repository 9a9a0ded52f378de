/*
 * Reports a login outcome, where failure codes are strings; the int codes OK 0, FAILED 1 and
 * CANCEL 2 are kept separately.
 */
package com.galrovel.android.sdk.user.callback;

public interface GalrovelLoginCallback {

	public static final int OK = 0;
	public static final int FAILED = 1;
	public static final int CANCEL = 2;

	/**
	 * 登录回调结果接口
	 */
	public void loginSuccess(String uid, String token, String headImageUrl, String loginType);
	
	public void loginFailed(String errorCode, String errorMessage);
}
