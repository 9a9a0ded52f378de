/*
 * Receives the result of binding an account: the bound user's uid, token, head image URL and login
 * type, or an error code and message.
 */
package com.galrovel.android.sdk.user.callback;

public interface GalrovelBindCallback {
	
	/**
	 * 绑定成功回调，返回绑定成功后的用户信息
	 * @param uid
	 * @param token
	 * @param headImageUrl
	 * @param loginType
	 */
	void onBindSuccess(String uid, String token, String headImageUrl, String loginType);

	/**
	 * 绑定失败回调，返回绑定失败错误码和失败原因描述
	 * @param errorCode
	 * @param errorMessage
	 */
	void onBindFailed(String errorCode, String errorMessage);

}
