/*
 * Checks the guest-to-account upgrade on UpdataUserActivity against VendorServer's
 * /users/transfer. The first test logs in as a guest with LoginTest's helpers and opens the
 * upgrade screen from the floating window. It is refused a taken name, then succeeds with a free
 * one, and checks the SDK's session data, the server's account and the remembered-login file. It
 * ends by checking that a buoy setting of 0 keeps the floating window hidden. The second test
 * checks that the screen's own checks stop bad input before any request, and that closing sets a
 * result.
 */
package com.calribex.calribex;

import static com.calribex.Sdk.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.calribex.Sdk;
import com.calribex.app.lib.XmwR;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwTimeData;
import com.calribex.util.FileService;
import com.calribex.view.FloatDialog;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import vendor.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	/**
	 * Fills the three fields and presses the button. The screen checks them in this order: the
	 * name, then the password, then that both passwords match, as the second test shows.
	 */
	static void upgrade(UpdataUserActivity screen, String user, String psw, String again) {
		((EditText) screen.findViewById(XmwR.id.xmw_new_user)).setText(user);
		((EditText) screen.findViewById(XmwR.id.xmw_new_psw)).setText(psw);
		((EditText) screen.findViewById(XmwR.id.xmw_new_psw_again)).setText(again);
		screen.findViewById(XmwR.id.update_user_btn).performClick();
	}

	@Test
	public void aGuestUpgradesFromTheFloatingWindow() throws Exception {
		VendorServer server = Sdk.server();
		Activity game = Sdk.game(new Sdk.Calls());
		LoginActivity page = LoginTest.signInPage(game, new Sdk.Calls());
		LoginTest.pageLogsIn(page, "c-guest", 1, "guest7", "gpw");
		await(() -> page.isFinishing());
		FloatDialog window = XmwMatrix.getInstance().floatDialog;
		assertTrue(window.isShowing());
		assertEquals("guest7", ((TextView) window.findViewById(XmwR.id.xmw_float_nickname)).getText().toString());
		window.findViewById(XmwR.id.xmw_float_upgrade).performClick();
		// The upgrade screen is started for a result, so the codes it sets (99 on success, 100 on
		// close) go back to the game activity.
		Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
		UpdataUserActivity screen = Robolectric.buildActivity(UpdataUserActivity.class, intent).setup().get();

		// A name already in accounts makes /users/transfer reply with is_guest 1 and an error, so
		// the screen shows the failure toast and stays open.
		server.accounts.put("taken", new HashMap<String, String>());
		upgrade(screen, "taken", "p1", "p1");
		await(() -> ShadowToast.showedToast("Account upgrade failed"));
		assertFalse(screen.isFinishing());

		// For a free name, the server moves the guest's record under that name, marks it is_guest
		// 0 and stores the password; the SDK then updates its session and finishes with result 99.
		upgrade(screen, "grace", "p1", "p1");
		await(() -> screen.isFinishing());
		assertEquals("Account upgraded", ShadowToast.getTextOfLatestToast());
		assertEquals(99, shadowOf(screen).getResultCode());
		assertFalse(XmwTimeData.getInstance().IS_GUEST);
		assertEquals("grace", XmwTimeData.getInstance().account);
		assertEquals("0", server.accounts.get("grace").get("is_guest"));
		// The remembered login is JSON with the current name and pass, plus a lists string that
		// must include the new name.
		JSONObject remembered = new JSONObject(new FileService(game).readFromSDCard("xmwname"));
		assertEquals("grace p1", remembered.getString("name") + " " + remembered.getString("pass"));
		assertTrue(remembered.getString("lists").contains("\"name\":\"grace\""));

		XmwMatrix.getInstance().dismissXMWFloating();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(window.isShowing());
		// Setting buoy to 0 and starting the game again makes the SDK read /config anew; the await
		// waits for that value to reach XmwConfigData before the window is asked for.
		server.settings.put("buoy", "0");
		try {
			Sdk.game(new Sdk.Calls());
			await(() -> "0".equals(com.calribex.data.XmwConfigData.getInstance().buoy));
			XmwMatrix.getInstance().showXMWFloating();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(XmwMatrix.getInstance().floatDialog.isShowing());
		} finally {
			// buoy goes back to 1, the server's default, even on failure.
			server.settings.put("buoy", "1");
		}
	}

	@Test
	public void emptyOrDifferingFieldsSendNothingAndCloseGivesResult100() throws Exception {
		VendorServer server = Sdk.server();
		Activity game = Sdk.game(new Sdk.Calls());
		UpdataUserActivity screen = Robolectric.buildActivity(UpdataUserActivity.class,
				new Intent(game, UpdataUserActivity.class)).setup().get();
		int transfers = server.requests("/users/transfer").size();
		upgrade(screen, "", "a", "a");
		assertEquals("The account name can't be empty", ShadowToast.getTextOfLatestToast());
		upgrade(screen, "n", "", "a");
		assertEquals("The password can't be empty", ShadowToast.getTextOfLatestToast());
		upgrade(screen, "n", "a", "b");
		assertEquals("The two passwords differ", ShadowToast.getTextOfLatestToast());
		// The pause gives any request a click may have started time to reach the server before the
		// /users/transfer count is compared.
		Thread.sleep(100);
		assertEquals(transfers, server.requests("/users/transfer").size());

		// Closing sets result 100 without sending anything.
		screen.findViewById(XmwR.id.tv_close).performClick();
		assertEquals(100, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}
}
