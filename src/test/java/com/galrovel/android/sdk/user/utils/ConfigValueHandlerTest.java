/*
 * Reads the config shipped with the test application through ConfigValueHandler and checks each
 * value it returns, from channel and game id to the pay list and keys.
 */
package com.galrovel.android.sdk.user.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigValueHandlerTest {

	@Test
	public void readsTheShippedConfig() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("1001", ConfigValueHandler.getChannel(context));
		assertEquals("2001", ConfigValueHandler.getGameID(context));
		assertEquals("true", ConfigValueHandler.getIsShowLog(context));
		assertEquals("cookiesoccer-sdk-key", ConfigValueHandler.getSDKKey(context));
		assertEquals("cookiesoccer-service-token", ConfigValueHandler.getGoogleServiceToken(context));
		// The pay types come back as one comma-separated string, in configured order.
		assertEquals("3,9,4,8,10", ConfigValueHandler.getPayConfigKey(context));
		// Only the leading characters of the public key are compared.
		assertTrue(ConfigValueHandler.getGooglePublicKey(context).startsWith("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCB"));
	}
}
