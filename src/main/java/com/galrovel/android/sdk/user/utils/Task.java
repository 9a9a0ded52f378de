/*
 * Single callback through which TaskHandler delivers a POST request's outcome.
 */
package com.galrovel.android.sdk.user.utils;

public interface Task {

	/**
	 * 请求结束后在主线程回调：成功时result为服务器返回的文本，error为null；失败时result为null
	 */
	void doTask(String result, String error);
}
