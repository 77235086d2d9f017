/*
 * Drives the SDK's pay flow under Robolectric against the local VendorServer. Each test picks a
 * pay sort through the server's settings or the SDK singletons, calls XmwMatrix.invokePay from a
 * game activity, and then checks three things: which activity the SDK starts, which order the
 * server stored, and what the game's Sdk.Calls object received. The helpers chain together: order
 * builds the PayInfo, pay runs it and hands back the started Intent, and lastOrder reads the
 * newest entry of server.orders. Tests that change XmwConfigData.isXmwPay or XmwTimeData.ahost put
 * the old values back in finally blocks, so the following tests start from the defaults.
 */
package com.calribex.calribex;

import static com.calribex.Sdk.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.vending.util.IabHelper;
import com.calribex.Sdk;
import com.calribex.app.lib.XmwR;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;
import com.calribex.model.PayInfo;
import com.calribex.view.XmwInstallTipDialog;
import com.calribex.view.XmwPayAdaper;
import com.facebook.appevents.AppEventsLogger;

import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vendor.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/**
	 * Only amount and purchase_serial are filled in; VendorServer turns the amount into the
	 * product id, so order("6", ...) later shows up as sku coin_6.
	 */
	static PayInfo order(String amount, String serial) {
		PayInfo payInfo = new PayInfo();
		payInfo.amount = amount;
		payInfo.purchase_serial = serial;
		return payInfo;
	}

	/** pays with this pay sort and returns the activity that the SDK starts from the game */
	static Intent pay(VendorServer server, Activity game, Sdk.Calls calls, String paysort, PayInfo payInfo) {
		// VendorServer answers /getpaysort by parsing this setting with Integer.parseInt, so a
		// value that is not a number, as in the refused-order test, makes that endpoint reply 500.
		server.settings.put("paysort", paysort);
		// The order request carries this account, which is why the Google Play test finds payer in
		// the stored order.
		XmwTimeData.getInstance().account = "payer";
		XmwMatrix.getInstance().invokePay(game, calls, payInfo);
		// peekNextStartedActivity only looks, so the wait leaves the Intent queued;
		// getNextStartedActivity then removes it, which keeps a later pay call in the same test
		// from reading this one.
		await(() -> shadowOf(game).peekNextStartedActivity() != null);
		return shadowOf(game).getNextStartedActivity();
	}

	/**
	 * orders is a LinkedHashMap kept in the order the server stored them, so the last array
	 * element is the newest order; with no order stored the index is -1 and the call throws.
	 */
	static Map<String, String> lastOrder(VendorServer server) {
		return server.orders.values().toArray(new Map[0])[server.orders.size() - 1];
	}

	@Test
	public void googlePlayPlacesASignedOrderAndTellsTheGameItWasNotPaid() throws Exception {
		VendorServer server = Sdk.server();
		Activity game = Sdk.game(new Sdk.Calls());
		Sdk.Calls calls = new Sdk.Calls();
		// Pay sort 1 leads straight to GooglePayActivity, and the order is already stored by the
		// time the Intent appears, so it can be read right after.
		Intent google = pay(server, game, calls, "1", order("6", "G-1"));
		Map<String, String> stored = lastOrder(server);
		assertEquals("google G-1 payer", stored.get("payment") + " " + stored.get("purchase_serial") + " " + stored.get("account"));
		assertEquals(GooglePayActivity.class.getName(), google.getComponent().getClassName());
		// The payload extra is the serial the server made for the order (SN, then the order count,
		// then the request timestamp), and the next assertion looks that exact serial up.
		String serial = google.getStringExtra("payload");
		assertEquals(stored, server.orders.get(serial));
		assertEquals("coin_6", google.getStringExtra("sku"));

		// setup takes the activity through create, start and resume; by its end a purchase has
		// been launched through IabHelper, recorded as the sku and the serial.
		GooglePayActivity activity = Robolectric.buildActivity(GooglePayActivity.class, google).setup().get();
		assertEquals("coin_6 " + serial, IabHelper.purchases.get(IabHelper.purchases.size() - 1));
		// The game is called back exactly once, with code 99 and the failure text, and nothing
		// else reaches it.
		assertEquals("[99 支付失败]", calls.got.toString());
		assertTrue(activity.isFinishing());
		// The paylog request is checked by polling, so the test does not depend on when the SDK
		// sends it; both fields are joined into one string so a mismatch shows both values.
		await(() -> "4 0".equals(LoginTest.last(server.requests("/paylog/add")).get("actid") + " "
				+ LoginTest.last(server.requests("/paylog/add")).get("isstate")));
		// the helper is kept: a result that it does not take must not send the SDK round in circles
		XmwMatrix.getInstance().onActivityResult(1, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void theWalletIsOfferedUntilInstalledAndPayPalOpensItsPage() throws Exception {
		VendorServer server = Sdk.server();
		Activity game = Sdk.game(new Sdk.Calls());
		Sdk.Calls calls = new Sdk.Calls();
		server.settings.put("paysort", "3");
		// invokePay is called directly rather than through pay, because with the wallet missing no
		// activity is started and the helper would wait for one that never comes.
		XmwMatrix.getInstance().invokePay(game, calls, order("6", "W-1"));
		await(() -> ShadowDialog.getLatestDialog() instanceof XmwInstallTipDialog);
		// The tip names the wallet with the server's wallet_name setting.
		View tip = ShadowDialog.getLatestDialog().findViewById(XmwR.id.xmw_tip_name);
		assertEquals("Wallet", ((TextView) tip).getText().toString());
		// Confirming the tip opens the store page for the server's wallet_packagename, addressed
		// to the Play Store package.
		ShadowDialog.getLatestDialog().findViewById(XmwR.id.xmw_tip_ok).performClick();
		Intent store = shadowOf(game).getNextStartedActivity();
		assertEquals("market://details?id=com.wallet.demo", store.getDataString());
		assertEquals("com.android.vending", store.getPackage());

		PackageInfo wallet = new PackageInfo();
		wallet.packageName = "com.wallet.demo";
		// Once the shadow package manager lists the wallet package, the same pay sort launches the
		// wallet's MainActivity instead of the tip.
		shadowOf(game.getPackageManager()).installPackage(wallet);
		Intent walletPay = pay(server, game, calls, "3", order("7", "W-2"));
		assertEquals("com.wallet.demo.MainActivity", walletPay.getComponent().getClassName());
		assertEquals(server.orders.get(walletPay.getStringExtra("payload")).get("purchase_serial"), "W-2");
		// The wallet gets the amount, the product id the server derived from it (7 becomes coin_7)
		// and isComeGame 1.
		assertEquals("7 coin_7 1", walletPay.getStringExtra("amount") + " " + walletPay.getStringExtra("sku") + " "
				+ walletPay.getStringExtra("isComeGame"));

		// Pay sort 5 opens PayPalActivity with the server's /paypal/ address and the order's
		// serial; pay_type 1 sets it apart from the rmpay path in the next test, which sends
		// pay_type 2.
		Intent paypal = pay(server, game, calls, "5", order("8", "PP-1"));
		assertEquals(PayPalActivity.class.getName(), paypal.getComponent().getClassName());
		assertEquals(server.url() + "/paypal/", paypal.getStringExtra("paypal_url"));
		assertEquals("PP-1", server.orders.get(paypal.getStringExtra("order_serial")).get("purchase_serial"));
		assertEquals("1", paypal.getStringExtra("pay_type"));
	}

	@Test
	public void thePayScreenChecksOneTypeOpensHelpAndPlacesOneOrder() throws Exception {
		VendorServer server = Sdk.server();
		Activity game = Sdk.game(new Sdk.Calls());
		Sdk.Calls calls = new Sdk.Calls();
		// Pay sort 2 has the SDK start its own PayActivity, and the screen is built from that
		// Intent so it sees the same order.
		Intent intent = pay(server, game, calls, "2", order("6", "P-1"));
		PayActivity screen = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		// Idling the main looper runs the work the screen posted while setting up, before the
		// amount text and the grid are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("$ 6", ((TextView) screen.findViewById(XmwR.id.payorderinfomsg)).getText().toString());
		GridView grid = (GridView) screen.findViewById(XmwR.id.xmwgridview);
		// Three pay types are offered, and the middle one (index 1) is checked when the screen
		// opens.
		assertEquals(3, grid.getAdapter().getCount());
		assertTrue(((XmwPayAdaper.paytype) grid.getAdapter().getItem(1)).ischecked);

		screen.findViewById(XmwR.id.payhelpabout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, screen.findViewById(XmwR.id.xmwhelp_view).getVisibility());
		// Back while help is showing only hides help and returns to the pay view; the screen stays
		// open.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, screen.findViewById(XmwR.id.xmwhelp_view).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(XmwR.id.pay_view2).getVisibility());

		// getView builds a row for index 2 and clicks it; the loop then proves that exactly one
		// type is checked, the one clicked.
		grid.getAdapter().getView(2, null, grid).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 3; i++) {
			assertEquals(i == 2, ((XmwPayAdaper.paytype) grid.getAdapter().getItem(i)).ischecked);
		}
		int orders = server.orders.size();
		// The button is pressed twice on purpose: the order count must still rise by one only.
		screen.findViewById(XmwR.id.xmw_paygo).performClick();
		screen.findViewById(XmwR.id.xmw_paygo).performClick();
		await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(orders + 1, server.orders.size());
		Intent rmpay = shadowOf(screen).getNextStartedActivity();
		assertEquals(PayPalActivity.class.getName(), rmpay.getComponent().getClassName());
		assertEquals("2", rmpay.getStringExtra("pay_type"));
		// The type at index 2 is stored by the server as payment rmpay and goes on to
		// PayPalActivity with pay_type 2, while the pay screen finishes behind it.
		assertEquals("rmpay", server.orders.get(rmpay.getStringExtra("order_serial")).get("payment"));
		assertTrue(screen.isFinishing());

		// Back on the main view closes the screen; started by XmwPay it is a panda pay, which calls no one back
		PayActivity again = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
		assertEquals("[]", calls.got.toString());
	}

	@Test
	public void theFirstItemPaysByGooglePlayAndAPostedStatusReachesTheGame() throws Exception {
		VendorServer server = Sdk.server();
		Activity game = Sdk.game(new Sdk.Calls());
		Sdk.Calls calls = new Sdk.Calls();
		// With isXmwPay on and pay sort 1 set on the SDK's own data, invokePay starts PayActivity
		// at once, so no wait is needed before reading the started Intent.
		XmwConfigData.getInstance().isXmwPay = true;
		XmwTimeData.getInstance().paysort = 1;
		try {
			XmwMatrix.getInstance().invokePay(game, calls, order("6", "F-1"));
			PayActivity screen = Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity())
					.setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			GridView grid = (GridView) screen.findViewById(XmwR.id.xmwgridview);
			// Index 0 is the Google Play type: paying with it starts GooglePayActivity and places
			// an order with payment google.
			grid.getAdapter().getView(0, null, grid).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			screen.findViewById(XmwR.id.xmw_paygo).performClick();
			await(() -> shadowOf(screen).peekNextStartedActivity() != null);
			assertEquals(GooglePayActivity.class.getName(),
					shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			assertEquals("google F-1", lastOrder(server).get("payment") + " " + lastOrder(server).get("purchase_serial"));
		} finally {
			// isXmwPay is put back even when an assertion fails, since the other tests expect it
			// off.
			XmwConfigData.getInstance().isXmwPay = false;
		}

		// a pay screen that the SDK did not start as its own pay ends with the status posted to it
		PayActivity screen = Robolectric.buildActivity(PayActivity.class, new Intent(game, PayActivity.class)).setup().get();
		// Posting message 103 with the Integer 1 to the SDK's handler makes the screen report a
		// status. The callback that receives it is the Sdk.Calls given to invokePay earlier in
		// this test, so the SDK still holds that callback.
		XmwTimeData.getInstance().handler.obtainMessage(103, 1).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[0 支付成功]", calls.got.toString());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void refusedOrdersFailedPaySortsAndFailedConnectionsAreShown() throws Exception {
		VendorServer server = Sdk.server();
		Activity game = Sdk.game(new Sdk.Calls());
		// The /orders count is taken first so that the request this test makes can be picked out
		// by index among any already recorded.
		int requests = server.requests("/orders").size();
		// With /getpaysort answering 500, the SDK still places the order, with payment google, as
		// checked below.
		server.settings.put("paysort", "none");
		// An amount of 0 fails the server's check that the amount is above 0, and the server's
		// error text appears in the toast after Payment failed.
		XmwMatrix.getInstance().invokePay(game, new Sdk.Calls(), order("0", "R-1"));
		await(() -> ShadowToast.showedToast("Payment failed: the amount must be more than 0"));
		assertEquals("google", server.requests("/orders").get(requests).get("payment"));
		assertNull("a refused order starts no payment", shadowOf(game).getNextStartedActivity());

		String ahost = XmwTimeData.getInstance().ahost;
		// ahost is swapped for Sdk.closedUrl and restored in finally; with it, the pay attempt
		// ends in the server-error toast.
		XmwTimeData.getInstance().ahost = Sdk.closedUrl();
		try {
			XmwMatrix.getInstance().invokePay(game, new Sdk.Calls(), order("6", "R-2"));
			await(() -> ShadowToast.showedToast("Server error, please try again later"));
			XmwConfigData.getInstance().isXmwPay = true;
			XmwMatrix.getInstance().invokePay(game, new Sdk.Calls(), order("6", "R-3"));
			// With isXmwPay on, invokePay opens PayActivity; calling getOrder on it with the SDK's
			// saved payInfo while ahost is still closed gives the network-failure toast instead.
			PayActivity screen = Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity())
					.setup().get();
			screen.getOrder(XmwMatrix.getInstance().payInfo);
			await(() -> ShadowToast.showedToast("Network connection failed"));
		} finally {
			XmwTimeData.getInstance().ahost = ahost;
			XmwConfigData.getInstance().isXmwPay = false;
		}
	}

	@Test
	public void thePayPalPageEndsOnItsAlertsAndAsksBeforeBack() throws Exception {
		VendorServer server = Sdk.server();
		Activity game = Sdk.game(new Sdk.Calls());
		// Each row pairs the text of a JavaScript alert from the page with the toast it must
		// produce; every alert also finishes the page.
		String[][] alerts = { { "支付完成", "Pay Success" }, { "支付失败", "Pay Fail" }, { "支付取消", "Pay CanCle" } };
		int events = AppEventsLogger.logged.size();
		for (String[] alert : alerts) {
			PayPalActivity page = payPalPage(game, server);
			WebView webView = (WebView) page.findViewById(XmwR.id.web_user_guide);
			// The page loads paypal_url followed by the order serial, with the device language as
			// a query parameter.
			assertEquals(server.url() + "/paypal/SN9?language=" + Locale.getDefault().getLanguage(),
					shadowOf(webView).getLastLoadedUrl());
			WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
			// The alert is fed to the page's own WebChromeClient by calling onJsAlert with no
			// JsResult.
			chrome.onJsAlert(webView, server.url(), alert[0], null);
			assertEquals(alert[1], ShadowToast.getTextOfLatestToast());
			assertTrue(page.isFinishing());
		}
		// The first two AppEvents entries after the starting count are ActiveNew and a purchase of
		// 6.0 USD, the 6 coming from the amount extra set in payPalPage.
		assertEquals("[ActiveNew, purchase 6.0 USD]", AppEventsLogger.logged.subList(events, events + 2).toString());

		PayPalActivity page = payPalPage(game, server);
		// Back does not close the page at once; it asks for confirmation, and only the positive
		// button cancels, shows the toast and finishes the page.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Cancel this payment?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Payment cancelled", ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
	}

	/**
	 * Builds the page without invokePay, so SN9 need not be an order the server stored; pay_type 1
	 * and amount 6 are the same on every call.
	 */
	static PayPalActivity payPalPage(Activity game, VendorServer server) {
		Intent intent = new Intent(game, PayPalActivity.class);
		intent.putExtra("paypal_url", server.url() + "/paypal/");
		intent.putExtra("order_serial", "SN9");
		intent.putExtra("amount", "6");
		intent.putExtra("pay_type", "1");
		return Robolectric.buildActivity(PayPalActivity.class, intent).setup().get();
	}
}
