/*
 * Delivers friends info as a single string, or an error code and message.
 */
package com.galrovel.android.sdk.user.callback;

public interface GalrovelFacebookFriendsInfoCallback {

	void onSuccess(String friendsInfo);
	void onFailed(String errorCode, String errorMessage);

}
