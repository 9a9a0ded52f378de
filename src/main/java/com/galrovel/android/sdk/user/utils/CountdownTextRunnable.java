/*
 * Runnable that writes the countdown task's differTime into the button label as a seconds suffix.
 */
package com.galrovel.android.sdk.user.utils;

import android.widget.Button;

// Shows the remaining countdown seconds on the button
class CountdownTextRunnable implements Runnable {

	final VerifyCodeCountdownTask countdownTask;
	private final Button verifyCodeBtn;

	CountdownTextRunnable(VerifyCodeCountdownTask task, Button button) {
		countdownTask = task;
		verifyCodeBtn = button;
	}

	@Override
	public void run() {
		// differTime is read when run executes, so the label shows the task's value at that
		// moment.
		verifyCodeBtn.setText("獲取驗證碼(" + countdownTask.differTime + "s)");
	}
}
