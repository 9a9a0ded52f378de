package com.galrovel.android.sdk.user.utils;

import android.widget.Button;

// Restores the button's label and enables it again
class ResetButtonRunnable implements Runnable {

	private final Button verifyCodeBtn;

	ResetButtonRunnable(Button button) {
		verifyCodeBtn = button;
	}

	/**
	 * Must run on the UI thread because it changes a view.
	 */
	@Override
	public void run() {
		verifyCodeBtn.setText("獲取驗證碼");
		verifyCodeBtn.setEnabled(true);
	}
}
