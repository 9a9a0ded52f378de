// Stand-in for the Play Store's in-app billing service: a store that sells the products of
// /stubs/products.json. Every purchase comes back unpaid (the buy screen answers
// RESULT_CANCELED) unless a test's own call setPaying(true); a paid purchase is signed with the
// store's key (/stubs/play_store_private_key.txt) and stays owned until consumed.
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

public class StandInBillingService implements IInAppBillingService {
	private static final int BILLING_OK = 0;
	private static final int BILLING_USER_CANCELED = 1;
	private static final int BILLING_ITEM_UNAVAILABLE = 4;
	private static final int BILLING_ITEM_ALREADY_OWNED = 7;
	private static final int BILLING_ITEM_NOT_OWNED = 8;

	private static boolean paying;
	/** Owned purchases by product id: { purchase JSON, signature, purchase token }. */
	private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

	/** Only a test calls this: with true, the buy screen answers paid. */
	public static synchronized void setPaying(boolean pay) {
		paying = pay;
	}

	private static String read(String path) {
		InputStream in = StandInBillingService.class.getResourceAsStream(path);
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String text = scanner.next();
		scanner.close();
		return text;
	}

	/** The store's products by id, from its data file. */
	private static Map<String, JSONObject> products() {
		Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
		try {
			JSONArray array = new JSONArray(read("/stubs/products.json"));
			for (int i = 0; i < array.length(); i++) {
				products.put(array.getJSONObject(i).getString("id"), array.getJSONObject(i));
			}
		} catch (JSONException e) {
			throw new IllegalStateException("bad /stubs/products.json", e);
		}
		return products;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		Map<String, JSONObject> products = products();
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			JSONObject product = products.get(sku);
			if (product == null) {
				continue;
			}
			try {
				long micros = product.getLong("price_amount_micros");
				String currency = product.getString("currency");
				NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
				format.setCurrency(Currency.getInstance(currency));
				// The type is always inapp, whatever type asks for, and the description repeats
				// the title; the Play Store returns the type asked for and the product's own
				// description.
				details.add(new JSONObject().put("productId", sku).put("type", "inapp")
						.put("price", format.format(micros / 1000000.0)).put("price_amount_micros", micros)
						.put("price_currency_code", currency).put("title", product.getString("title"))
						.put("description", product.getString("title")).toString());
			} catch (JSONException e) {
				throw new IllegalStateException("bad product " + sku, e);
			}
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", BILLING_OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle answer = new Bundle();
		if (!products().containsKey(sku)) {
			answer.putInt("RESPONSE_CODE", BILLING_ITEM_UNAVAILABLE);
		} else if (isOwned(sku)) {
			answer.putInt("RESPONSE_CODE", BILLING_ITEM_ALREADY_OWNED);
		} else {
			answer.putInt("RESPONSE_CODE", BILLING_OK);
			// BUY_INTENT holds a plain Intent here; the Play Store puts a PendingIntent there,
			// which apps start with startIntentSenderForResult.
			answer.putParcelable("BUY_INTENT", new Intent().setClassName(packageName, BuyActivity.class.getName())
					.putExtra("packageName", packageName).putExtra("sku", sku)
					.putExtra("developerPayload", developerPayload));
		}
		return answer;
	}

	private static synchronized boolean isOwned(String sku) {
		return owned.containsKey(sku);
	}

	/**
	 * The buy screen's answer to its Intent: RESULT_CANCELED unless a test called setPaying(true);
	 * then RESULT_OK with the signed purchase, which stays owned until consumed.
	 */
	public static synchronized Instrumentation.ActivityResult answerBuyScreen(Intent buyIntent) {
		String sku = buyIntent.getStringExtra("sku");
		if (!paying) {
			return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED,
					new Intent().putExtra("RESPONSE_CODE", BILLING_USER_CANCELED));
		}
		long time = System.currentTimeMillis();
		String token = UUID.randomUUID().toString();
		String json;
		try {
			json = new JSONObject().put("orderId", "GPA." + Long.toString(time) + "-" + (owned.size() + 1))
					.put("packageName", buyIntent.getStringExtra("packageName")).put("productId", sku)
					.put("purchaseTime", time).put("purchaseState", 0)
					.put("developerPayload", buyIntent.getStringExtra("developerPayload"))
					.put("purchaseToken", token).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		String signature = sign(json);
		owned.put(sku, new String[] { json, signature, token });
		return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", BILLING_OK)
				.putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", signature));
	}

	private static String sign(String data) {
		try {
			byte[] key = Base64.decode(read("/stubs/play_store_private_key.txt").trim(), Base64.DEFAULT);
			Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key)));
			signer.update(data.getBytes("UTF-8"));
			return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException("cannot sign with the store's key", e);
		}
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		synchronized (StandInBillingService.class) {
			// type and continuationToken are ignored and every owned purchase comes in one answer
			// without INAPP_CONTINUATION_TOKEN; the Play Store filters by type and may page.
			for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
				skus.add(purchase.getKey());
				data.add(purchase.getValue()[0]);
				signatures.add(purchase.getValue()[1]);
			}
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", BILLING_OK);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		synchronized (StandInBillingService.class) {
			for (Map.Entry<String, String[]> purchase : owned.entrySet()) {
				if (purchase.getValue()[2].equals(purchaseToken)) {
					owned.remove(purchase.getKey());
					return BILLING_OK;
				}
			}
		}
		return BILLING_ITEM_NOT_OWNED;
	}
}
