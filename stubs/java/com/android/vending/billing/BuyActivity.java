// Stand-in for the Play Store's buy screen. When it is really started, it answers at once as
// StandInBillingService.answerBuyScreen decides (unpaid unless a test set the store to pay).
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;

public class BuyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Instrumentation.ActivityResult answer = StandInBillingService.answerBuyScreen(getIntent());
		setResult(answer.getResultCode(), answer.getResultData());
		finish();
	}
}
