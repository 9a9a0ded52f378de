// Stand-in for the Play Store's in-app billing service interface (version 3), with the calls
// the app and its billing helper make. StandInBillingService is the store behind it.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Unlike the Play Store's AIDL interface, this one extends no IInterface, has no Stub, and lacks
 * isBillingSupported.
 */
public interface IInAppBillingService {
	/** skusBundle holds ITEM_ID_LIST; the answer RESPONSE_CODE and DETAILS_LIST (JSON texts). */
	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	/** The answer holds RESPONSE_CODE and, when 0, BUY_INTENT (the buy screen's Intent). */
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	/** The owned purchases: RESPONSE_CODE, INAPP_PURCHASE_DATA_LIST and INAPP_DATA_SIGNATURE_LIST. */
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

	/** Returns a response code: 0 when consumed, 8 (not owned) for a token the store didn't sell. */
	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;
}
