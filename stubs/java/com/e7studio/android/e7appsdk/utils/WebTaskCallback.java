// Stand-in for e7appsdk's web task callback: called on the background thread with the server's
// answer (null or "" when it answered nothing), or with the reason the request failed.
package com.e7studio.android.e7appsdk.utils;

public interface WebTaskCallback {
	void onResult(String result);

	void onFailure(String reason);
}
