/*
 * Runs one in-app purchase and then closes. The intent supplies amount, sku and payload; IabHelper
 * is set up with the public key from XmwTimeData, and once setup succeeds the purchase flow is
 * launched. Both a failed setup and the purchase result end in payFinished.
 */
package com.calribex.calribex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.util.IabHelper;
import com.android.vending.util.IabResult;
import com.android.vending.util.Purchase;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwTimeData;

/**
 * Google Play 支付：以SDK订单号为 payload 购买 sku，把结果告诉游戏后关闭。
 */
public class GooglePayActivity extends Activity {
	private static final int RC_REQUEST = 10001;
	private IabHelper mHelper;
	private String amount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		amount = getIntent().getStringExtra("amount");
		final String payload = getIntent().getStringExtra("payload");
		final String sku = getIntent().getStringExtra("sku");
		mHelper = new IabHelper(this, XmwTimeData.getInstance().base64EncodedPublicKey);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					payFinished(false);
				} else {
					mHelper.launchPurchaseFlow(GooglePayActivity.this, sku, RC_REQUEST,
							new IabHelper.OnIabPurchaseFinishedListener() {
								public void onIabPurchaseFinished(IabResult result, Purchase info) {
									payFinished(result.isSuccess());
								}
							}, payload);
				}
			}
		});
	}

	/**
	 * A paid purchase reports PayInGame(3, amount) and calls back 0; anything else reports 4 with
	 * "0" and calls back 99. The callback is skipped when none is set.
	 */
	private void payFinished(boolean paid) {
		if (paid) {
			XmwMatrix.getInstance().PayInGame(3, amount);
		} else {
			XmwMatrix.getInstance().PayInGame(4, "0");
		}
		if (XmwMatrix.getInstance().curcallback != null) {
			if (paid) {
				XmwMatrix.getInstance().curcallback.onFinished(0, "支付成功");
			} else {
				XmwMatrix.getInstance().curcallback.onFinished(99, "支付失败");
			}
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// dispose releases the billing helper when the screen closes, including after payFinished.
		mHelper.dispose();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to IabHelper first, since the purchase flow returns through here with
		// RC_REQUEST; only results it does not claim fall through to the default handling.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
