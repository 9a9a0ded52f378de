// Stand-in for the in-app billing helper's SkuDetails: one product's details JSON from the store.
package com.googlebilling.helper;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
	private final String priceCurrencyCode;

	public SkuDetails(String json) throws JSONException {
		// A missing code gives null here, while the real helper gives an empty string.
		priceCurrencyCode = new JSONObject(json).optString("price_currency_code", null);
	}

	public String getPrice_currency_code() {
		return priceCurrencyCode;
	}
}
