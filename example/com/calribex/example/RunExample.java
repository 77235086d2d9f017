/*
 * Drives ExampleGame through init, a Twitter login, a channel login check, a Google Play payment,
 * a guest upgrade, two role reports, exit and logout in one Robolectric test. After each step it
 * prints what the server recorded. Robolectric does not launch started activities, so each next
 * screen is built by hand from the intent the previous one started. Steps that send requests are
 * followed by settle, because AsyncHttpConnection answers on its own thread and posts the result
 * to the main looper.
 */
package com.calribex.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.calribex.app.lib.XmwR;
import com.calribex.calribex.GooglePayActivity;
import com.calribex.calribex.LoginActivity;
import com.calribex.calribex.UpdataUserActivity;
import com.calribex.calribex.XmwLoginActivity;
import com.calribex.control.XmwMatrix;
import com.calribex.view.ConAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the example game under Robolectric and plays the player's and the web pages' parts:
 * mvn -B -q test -Dtest=RunExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
	private ExampleGame game;

	/** lets the SDK's requests be answered for a second */
	static void settle() throws InterruptedException {
		// Fifty rounds of idling the main looper with 20 ms sleeps give roughly one second for
		// background replies to be posted and run; a reply slower than that is handled only after
		// the next step has started.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	void printServer(String... paths) {
		for (String path : paths) {
			System.out.println("[server] " + path + " received " + game.server.requests(path));
		}
	}

	@Test
	public void run() throws Exception {
		// setup runs the activity through onCreate and onResume, so the server and InitXmw are in
		// place before the first settle.
		game = Robolectric.buildActivity(ExampleGame.class).setup().get();
		settle();
		printServer("/devices/active", "/tftj", "/mobile/add", "/versions", "/versions/latest", "/config",
				"/clients/announcement");

		// login: the Twitter choice, then the sign-in page calls back with a new account
		game.login();
		// getNextStartedActivity takes the intent that login started; the chooser exists only once
		// the test builds it from that intent.
		XmwLoginActivity chooser = Robolectric.buildActivity(XmwLoginActivity.class,
				shadowOf(game).getNextStartedActivity()).setup().get();
		chooser.findViewById(XmwR.id.xmw_login_twitter).performClick();
		LoginActivity page = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(chooser).getNextStartedActivity()).setup().get();
		WebView webView = (WebView) page.findViewById(XmwR.id.webview);
		((LoginActivity.jsObject) shadowOf(webView).getJavascriptInterface("jsObject"))
				.loginCallback("twitter", "code-player1", "token", 1, "player1", "secret");
		settle();
		printServer("/users/home", "/devices");
		game.checkChannelLogin("{\"uid\":\"42\",\"token\":\"channel-token\"}");
		settle();

		// pay once through Google Play: the billing stand-in answers unpaid
		game.pay("6", "GAME-ORDER-1");
		settle();
		Intent google = shadowOf(game).getNextStartedActivity();
		Robolectric.buildActivity(GooglePayActivity.class, google).setup();
		settle();
		System.out.println("[server] orders " + game.server.orders);

		// the guest upgrades from the floating window
		XmwMatrix.getInstance().floatDialog.findViewById(XmwR.id.xmw_float_upgrade).performClick();
		// The float window starts the upgrade for a result, so its intent is taken with
		// getNextStartedActivityForResult.
		UpdataUserActivity upgrade = Robolectric.buildActivity(UpdataUserActivity.class,
				shadowOf(game).getNextStartedActivityForResult().intent).setup().get();
		((EditText) upgrade.findViewById(XmwR.id.xmw_new_user)).setText("hero_player");
		((EditText) upgrade.findViewById(XmwR.id.xmw_new_psw)).setText("pass1");
		((EditText) upgrade.findViewById(XmwR.id.xmw_new_psw_again)).setText("pass1");
		upgrade.findViewById(XmwR.id.update_user_btn).performClick();
		settle();
		System.out.println("[server] accounts " + game.server.accounts);

		// a role, levelled to 10, then exit and logout
		game.reportRole("1");
		settle();
		game.reportRole("10");
		settle();
		System.out.println("[server] roles " + game.server.roles);
		game.exit();
		((ConAlertDialog) ShadowDialog.getLatestDialog()).exitBtn.performClick();
		game.logout();
		game.server.stop();
	}
}
