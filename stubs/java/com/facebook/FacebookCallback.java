// Stand-in for Facebook's SDK: the listener of a Facebook screen's outcome (e.g. the login).
package com.facebook;

public interface FacebookCallback<RESULT> {

	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
