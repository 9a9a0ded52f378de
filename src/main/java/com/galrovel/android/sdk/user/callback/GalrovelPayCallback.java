/*
 * Reports how a payment ended: failure with an int code, success with the amount and both order
 * IDs, or cancel; FAILED is 0 and SUCCESS is 1.
 */
package com.galrovel.android.sdk.user.callback;

public interface GalrovelPayCallback {
    public static final int FAILED = 0;
	public static final int SUCCESS = 1;
	public static final int CANCEL = 2;

	public void onFailed(int errorCode, String errorMessage);
	
	public void onSuccess(String payMoney, String orderId, String galrovelOrderId);
	
	public void onCancel();
}
