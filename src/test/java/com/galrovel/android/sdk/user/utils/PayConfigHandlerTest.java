/*
 * Checks PayConfigHandler's lookups from a pay type string: type 10 has a drawable and title,
 * while type 5 and null give null. It needs no Android runtime.
 */
package com.galrovel.android.sdk.user.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PayConfigHandlerTest {

	@Test
	public void knownTypeHasItsDrawableAndTitle() {
		assertEquals("galrovel_pay_wap", PayConfigHandler.getDrawableName("10"));
		assertEquals("銀聯", PayConfigHandler.getTitle("10"));
	}

	@Test
	public void unknownTypeHasNone() {
		assertNull(PayConfigHandler.getDrawableName("5"));
		assertNull(PayConfigHandler.getTitle("5"));
		assertNull(PayConfigHandler.getTitle(null));
	}
}
