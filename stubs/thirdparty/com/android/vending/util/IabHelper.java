/*
 * Stand-in for the Google Play in-app billing helper (a billing service, not rebuilt here).
 * Setup always succeeds; every purchase is answered at once as unpaid (cancelled), so there is
 * never an activity result left for handleActivityResult to take.
 */
package com.android.vending.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	/** the skus and payloads of the purchases asked for, in order */
	public static final java.util.List<String> purchases = new java.util.ArrayList<String>();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	/**
	 * Both arguments are ignored here; the real helper keeps them to bind the billing service and
	 * check purchase signatures.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	/**
	 * There is no setup check here, unlike the real helper, which throws if setup has not
	 * finished.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		purchases.add(sku + " " + extraData);
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
				"User canceled."), null);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** no billing service is bound here, so there is nothing to release */
	public void dispose() {
	}
}
