/*
 * Runs on a Timer thread once per tick and counts differTime down. Every button change is posted,
 * so it runs on the UI thread, and the task cancels itself when the count reaches zero.
 */
package com.galrovel.android.sdk.user.utils;

import android.widget.Button;

import java.util.TimerTask;

/**
 * 获取验证码按钮的倒计时：每秒执行一次，按钮上显示剩余秒数，到0时恢复按钮并结束
 */
public class VerifyCodeCountdownTask extends TimerTask {

	volatile int differTime;
	private final Button verifyCodeBtn;

	public VerifyCodeCountdownTask(Button button, int differTime) {
		this.verifyCodeBtn = button;
		this.differTime = differTime;
	}

	@Override
	public void run() {
		// The count drops before the check. A start of 60 shows 59 first, and a start of 1 resets
		// the button on the very first tick.
		differTime--;
		if (differTime > 0) {
			verifyCodeBtn.post(new CountdownTextRunnable(this, verifyCodeBtn));
		} else {
			verifyCodeBtn.post(new ResetButtonRunnable(verifyCodeBtn));
			// cancel stops only this task, not the Timer that scheduled it.
			cancel();
		}
	}
}
