/*
 * Shows a payment web page in a WebView, builds its address from intent extras, and closes itself
 * when the page raises a JavaScript alert whose text matches one of three known outcomes. onCreate
 * binds the views and turns on JavaScript for the WebView, then initData loads the page. The inner
 * client classes swap a loading layout and the WebView as each page starts and finishes, and turn
 * alerts into toasts. A success alert logs a Facebook event and purchase from the amount extra
 * before finishing. When pay_type is "1", the back key asks for confirmation instead of closing,
 * and followed links stay inside this WebView.
 */
package com.calribex.calribex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.facebook.appevents.AppEventsLogger;
import com.calribex.app.lib.XmwR;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwTimeData;
import com.calribex.util.Tools;

import java.math.BigDecimal;
import java.util.Currency;

@SuppressLint("SetJavaScriptEnabled")
public class PayPalActivity extends Activity {
	WebView webView;
	LinearLayout loading;

	/**
	 * Defaults to "0" but initData overwrites it with the intent extra. Only the value "1" changes
	 * back-key and link handling.
	 */
	private String pay_type = "0";

	private Context context;
	/**
	 * Kept as the intent's string and parsed to a double only when the success alert arrives.
	 */
	private String amount;

	private AppEventsLogger logger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(XmwR.layout.new_dialog_user_guide);
		this.context = this;
		logger = AppEventsLogger.newLogger(context);
		// initUI must run before initData, because initData calls loadUrl on the webView that
		// initUI looks up.
		initUI();
		initData();
	}

	private void initUI() {
		webView = (WebView) findViewById(XmwR.id.web_user_guide);
		loading = (LinearLayout) findViewById(XmwR.id.loding);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		webView.setWebViewClient(new WebViewLoginClient());
		webView.setWebChromeClient(new WebViewLoginChromeClient());
	}

	private void initData() {
		String url = getIntent().getStringExtra("paypal_url");
		String orderId = getIntent().getStringExtra("order_serial");
		pay_type = getIntent().getStringExtra("pay_type");
		amount = getIntent().getStringExtra("amount");
		// Nothing is inserted between the base and the order serial, so the base must already end
		// with its separator. For example, a base ending "/pay/" with order "123" loads
		// ".../pay/123?language=" followed by the language code.
		webView.loadUrl(url + orderId + "?language=" + Tools.getLanguage());
		Log.e("webView", url + orderId);

	}
	/**
	 * Sends a custom "ActiveNew" event valued at valToSum with currency and amount as parameters,
	 * then logs a purchase of the same amount that is always in USD, whatever currency is passed.
	 */
	public void logActiveNewEvent(String currency,String amount,double valToSum) {
		Bundle params = new Bundle();
		params.putString("currency", currency);
		params.putString("amount", amount);
		logger.logEvent("ActiveNew", valToSum,params);
		logger.logPurchase(BigDecimal.valueOf(Double.parseDouble(amount)), Currency.getInstance("USD"));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pay_type.equals("1")) {
				ShowDialogView(context.getResources().getString(
						XmwR.string.xmw_cancel_pay_now));
			} else {
				finish();
			}
			// The back key is consumed in both branches, so the system never also handles it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The positive button shows a cancel toast and finishes; the negative button only dismisses,
	 * leaving the payment page open. Touches outside the dialog are ignored, so it cannot be
	 * dismissed without a choice.
	 */
	public void ShowDialogView(String msg) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		bld.setTitle(context.getResources()
				.getString(XmwR.string.confirm_title));
		bld.setMessage(msg);
		bld.setPositiveButton(
				context.getResources().getString(XmwR.string.ensure),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						Toast.makeText(
								PayPalActivity.this,
								context.getResources().getString(
										XmwR.string.xmw_pay_cancel),
								Toast.LENGTH_SHORT).show();
						PayPalActivity.this.finish();
					}
				});
		bld.setNegativeButton(
				context.getResources().getString(XmwR.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = bld.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	protected void onResume() {
		webView.onResume();
		// resumeTimers acts on all WebViews in the process, so it must stay paired with
		// pauseTimers in onPause.
		webView.resumeTimers();
		super.onResume();
		// adjust analytics
		Adjust.onResume();
		// Runs on every resume, including a return from the background, with the fixed arguments 4
		// and "1".
		XmwMatrix.getInstance().PayInGame(4, "1");
	}

	protected void onPause() {
		webView.onPause();
		webView.pauseTimers();
		super.onPause();
		// adjust analytics
		Adjust.onPause();
	}

	private class WebViewLoginClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("webView", url);
			// Returning true after loadUrl keeps every followed link in this WebView. Other pay
			// types fall back to the default behaviour.
			if (pay_type.equals("1")) {
				view.loadUrl(url);
				Log.e("PayPal", url);
				return true;
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Log.e("PayPal", "description = " + description + "\nfailingUrl = "
					+ failingUrl);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Guards against callbacks that arrive after onDestroy has set webView to null.
			if (webView != null) {
				loading.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (webView != null) {
				// Each page start hides the WebView until onPageFinished shows it again, so a
				// redirect chain shows the loading layout between pages.
				loading.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
			}

		}
	}

	private class WebViewLoginChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			Log.e("PayActivity", message);
			// Only these three exact messages finish the activity; any other alert is just logged.
			// Because the method returns true for every message, the WebView never shows its own
			// alert dialog.
			if (message.equals("支付完成")) {
				logActiveNewEvent(XmwTimeData.getInstance().currency, amount,Double.parseDouble(amount));
				Toast.makeText(PayPalActivity.this, "Pay Success",
						Toast.LENGTH_SHORT).show();
				finish();
			}
			if (message.equals("支付失败")) {
				Toast.makeText(PayPalActivity.this, "Pay Fail",
						Toast.LENGTH_SHORT).show();
				finish();
			}
			if (message.equals("支付取消")) {
				Toast.makeText(PayPalActivity.this, "Pay CanCle",
						Toast.LENGTH_SHORT).show();
				finish();
			}

			return true;

		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// Loads a blank page and clears history, then detaches the WebView from its parent
			// before calling destroy.
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			webView.clearHistory();

			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}
