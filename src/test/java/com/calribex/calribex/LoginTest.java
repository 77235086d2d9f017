/*
 * Robolectric tests of the login flows. They cover the Twitter path from invokeLogin through
 * XmwLoginActivity to the LoginActivity web page, the page's script callback and redirects, error
 * retry and close, the remembered-accounts JSON kept through FileService, and checkByXMWServer for
 * channel logins. Each test starts from Sdk.game and checks results through the callback, the
 * server's recorded requests, XmwTimeData and the reporting SDKs.
 */
package com.calribex.calribex;

import static com.calribex.Sdk.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.adjust.sdk.Adjust;
import com.calribex.Sdk;
import com.calribex.app.lib.XmwR;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;
import com.calribex.util.FileService;
import com.calribex.util.MD5Ecnrypt;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vendor.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/** invokeLogin, the Twitter choice, and the sign-in page that LoginActivity opens */
	static LoginActivity signInPage(Activity game, Sdk.Calls login) {
		// invokeLogin starts the chooser from the game, and the chooser is built from that intent;
		// tapping Twitter must finish it and start LoginActivity.
		XmwMatrix.getInstance().invokeLogin(game, login, false);
		XmwLoginActivity chooser = Robolectric.buildActivity(XmwLoginActivity.class,
				shadowOf(game).getNextStartedActivity()).setup().get();
		chooser.findViewById(XmwR.id.xmw_login_twitter).performClick();
		assertTrue(chooser.isFinishing());
		return Robolectric.buildActivity(LoginActivity.class, shadowOf(chooser).getNextStartedActivity())
				.setup().get();
	}

	/** the page's part: its script calls jsObject.loginCallback */
	static void pageLogsIn(LoginActivity page, String code, int isnew, String account, String pwd) {
		// The test calls the "jsObject" interface the page registered, as the page's script would,
		// passing provider, code, token, isnew, account and password in that order.
		WebView webView = (WebView) page.findViewById(XmwR.id.webview);
		((LoginActivity.jsObject) shadowOf(webView).getJavascriptInterface("jsObject"))
				.loginCallback("twitter", code, "token", isnew, account, pwd);
	}

	static Map<String, String> last(List<Map<String, String>> requests) {
		// This throws on an empty list, so it is only called after requests have been made.
		return requests.get(requests.size() - 1);
	}

	@Test
	public void aNewTwitterAccountLogsInIsRememberedAndReported() throws Exception {
		VendorServer server = Sdk.server();
		Activity game = Sdk.game(new Sdk.Calls());
		Sdk.Calls login = new Sdk.Calls();
		LoginActivity page = signInPage(game, login);
		WebView webView = (WebView) page.findViewById(XmwR.id.webview);
		assertEquals(server.url() + "/login/twitter", shadowOf(webView).getLastLoadedUrl());
		int events = AppEventsLogger.logged.size();
		// Set before logging in so the /config answered during this login carries changeuser "0",
		// which later shows up in XmwConfigData.
		server.settings.put("changeuser", "0");

		// isnew 1 marks a new account, which leads to the registration events checked below.
		pageLogsIn(page, "c-alice", 1, "alice", "pw1");
		await(() -> page.isFinishing());
		// The callback receives the page's code as authorization_code.
		assertEquals("[0 {\"authorization_code\":\"c-alice\"}]", login.got.toString());
		// The remembered name and password are read back through FileService, that is, from
		// internal storage, and the next check shows no copy was written to the external files
		// directory.
		JSONObject remembered = new JSONObject(new FileService(page).readFromSDCard("xmwname"));
		assertEquals("alice", remembered.getString("name"));
		assertEquals("pw1", remembered.getString("pass"));
		assertFalse("kept where other apps can't read it", new File(page.getExternalFilesDir(null), "xmwname").exists());
		assertTrue(XmwTimeData.getInstance().access_token.startsWith("alice_"));
		// Adjust and the Facebook logger both record the registration; the two Facebook events are
		// taken, in order, right after the count saved before login.
		assertTrue(Adjust.trackedTokens.contains("registration_token"));
		assertEquals(Arrays.asList("Registration", AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION),
				AppEventsLogger.logged.subList(events, events + 2));
		// The latest /mobile/add report carries actid 12, isstate 1 and the account name.
		Map<String, String> reported = last(server.requests("/mobile/add"));
		assertEquals("12", reported.get("actid"));
		assertEquals("1", reported.get("isstate"));
		assertEquals("alice", reported.get("account"));
		// The /config and /devices requests for the account can arrive after the page has closed,
		// so they are awaited.
		await(() -> "alice".equals(last(server.requests("/config")).get("account"))
				&& "alice".equals(last(server.requests("/devices")).get("account")));
		assertEquals("alice", last(server.requests("/users/home")).get("account"));
		// the login's /config, which has no weixin entry, is applied
		await(() -> "0".equals(XmwConfigData.getInstance().changeUser));
		// Restores the shared server's setting for later tests.
		server.settings.put("changeuser", "1");
		assertEquals("alice", XmwTimeData.getInstance().nickname);
		assertEquals("0", XmwTimeData.getInstance().coin);
		assertTrue(XmwTimeData.getInstance().IS_GUEST);
		// A successful login leaves the floating window shown and a toast on screen.
		assertTrue(XmwMatrix.getInstance().floatDialog.isShowing());
		assertEquals("Login Successful", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyCodeOnlyReportsAFailedLoginAndARedirectTokenLogsIn() throws Exception {
		VendorServer server = Sdk.server();
		Activity game = Sdk.game(new Sdk.Calls());
		Sdk.Calls login = new Sdk.Calls();
		LoginActivity page = signInPage(game, login);
		int reports = server.requests("/mobile/add").size();
		// An empty code counts as a failed login: only a report with isstate 0 is sent, and the
		// callback is never called.
		pageLogsIn(page, "", 0, "bob", "pw");
		await(() -> server.requests("/mobile/add").size() > reports);
		assertEquals("0", last(server.requests("/mobile/add")).get("isstate"));
		assertEquals("[]", login.got.toString());

		WebView webView = (WebView) page.findViewById(XmwR.id.webview);
		// A redirect without oauth_token is loaded in the WebView as usual.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://sns.test/next?step=2");
		assertEquals("https://sns.test/next?step=2", shadowOf(webView).getLastLoadedUrl());
		// A redirect that carries oauth_token ends the login, with that token, here tok9, as
		// authorization_code.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://sns.test/cb?oauth_token=tok9");
		await(() -> page.isFinishing());
		assertEquals("[0 {\"authorization_code\":\"tok9\"}]", login.got.toString());
	}

	@Test
	public void theSignInPageRetriesAfterAnErrorAndClosesBackToTheChoice() throws Exception {
		Activity game = Sdk.game(new Sdk.Calls());
		LoginActivity page = signInPage(game, new Sdk.Calls());
		WebView webView = (WebView) page.findViewById(XmwR.id.webview);
		// A load error on the page makes it show its retry button.
		shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "https://sns.test/");
		View retry = page.findViewById(XmwR.id.online_error_btn_retry);
		assertEquals(View.VISIBLE, retry.getVisibility());
		// Retry reloads the WebView exactly once.
		retry.performClick();
		assertEquals(1, shadowOf(webView).getReloadInvocations());

		// Closing finishes the page and returns to XmwLoginActivity so the user can choose again.
		page.findViewById(XmwR.id.rl_close).performClick();
		assertTrue(page.isFinishing());
		Intent back = shadowOf(page).getNextStartedActivity();
		assertEquals(XmwLoginActivity.class.getName(), back.getComponent().getClassName());
	}

	@Test
	public void rememberedAccountsKeepTheirOrderAndPasswords() throws Exception {
		Activity game = Sdk.game(new Sdk.Calls());
		LoginActivity page = signInPage(game, new Sdk.Calls());
		page.UpdateUsers("ann", "1");
		page.UpdateUsers("ben", "2");
		// A second entry for "ann" replaces the first, so the list stays at two, with ann now
		// holding "3" and placed first and ben second.
		page.UpdateUsers("ann", "3");
		JSONObject js = new JSONObject(page.getStringParams());
		assertEquals("ann", js.getString("name"));
		assertEquals("3", js.getString("pass"));
		JSONArray lists = new JSONArray(js.getString("lists"));
		assertEquals(2, lists.length());
		assertEquals("ann 3", lists.getJSONObject(0).getString("name") + " " + lists.getJSONObject(0).getString("pass"));
		assertEquals("ben 2", lists.getJSONObject(1).getString("name") + " " + lists.getJSONObject(1).getString("pass"));

		// the next sign-in page starts from the remembered accounts
		LoginActivity next = signInPage(game, new Sdk.Calls());
		next.UpdateUsers("cat", "4");
		lists = new JSONArray(new JSONObject(new FileService(next).readFromSDCard("xmwname")).getString("lists"));
		assertEquals(3, lists.length());
		assertEquals("ann 3", lists.getJSONObject(0).getString("name") + " " + lists.getJSONObject(0).getString("pass"));
	}

	@Test
	public void aChannelLoginIsCheckedByTheServer() throws Exception {
		Activity game = Sdk.game(new Sdk.Calls());
		Sdk.Calls login = new Sdk.Calls();
		XmwMatrix.getInstance().invokeLogin(game, login, false);
		// With both uid and token present, the returned code is the MD5 of "demo_app" + "chan" +
		// "u7" joined, that is, of "demo_appchanu7".
		XmwMatrix.getInstance().checkByXMWServer(game, "{\"uid\":\"u7\",\"token\":\"t7\"}", "demo_app", "chan");
		await(() -> login.got.size() == 1);
		assertEquals("0 {\"authorization_code\":\"" + MD5Ecnrypt.EncodeMD5Hex("demo_appchanu7") + "\"}",
				login.got.get(0));

		// A channel result with no token gives code 1 and the message checked below.
		XmwMatrix.getInstance().checkByXMWServer(game, "{\"uid\":\"u7\"}", "demo_app", "chan");
		await(() -> login.got.size() == 2);
		assertEquals("1 the channel login has no uid or token", login.got.get(1));

		String ohost = XmwTimeData.getInstance().ohost;
		// ohost is pointed at a closed port so the check cannot connect, and it is restored in
		// finally because XmwTimeData is shared between tests.
		XmwTimeData.getInstance().ohost = Sdk.closedUrl();
		try {
			XmwMatrix.getInstance().checkByXMWServer(game, "{\"uid\":\"u7\",\"token\":\"t7\"}", "demo_app", "chan");
			await(() -> login.got.size() == 3);
			assertEquals("1 Network connection failed", login.got.get(2));
		} finally {
			XmwTimeData.getInstance().ohost = ohost;
		}
	}
}
