/*
 * Exercises the XmwMatrix calls a game makes besides login and pay: the exit dialog, logout, role
 * reports and game-step logs sent to VendorServer, and the events passed to the Adjust and
 * AppEvents stubs. Each test records the size of a shared list before acting, such as the server
 * requests, AppEventsLogger.logged or Adjust.trackedTokens. It then compares only what came after,
 * so entries left by other tests do not matter.
 */
package com.calribex.control;

import static com.calribex.Sdk.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.calribex.Sdk;
import com.calribex.app.lib.XmwR;
import com.calribex.data.XmwTimeData;
import com.calribex.model.GameRoleInfo;
import com.calribex.view.ConAlertDialog;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import vendor.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

	/**
	 * exitXMW shows its dialog at once, so the newest dialog is the one just opened.
	 */
	static ConAlertDialog exitDialog(Activity game, Sdk.Calls exit) {
		XmwMatrix.getInstance().exitXMW(game, exit);
		return (ConAlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void theExitDialogExitsStaysOrCancels() throws Exception {
		Activity game = Sdk.game(new Sdk.Calls());
		Sdk.Calls exit = new Sdk.Calls();
		ConAlertDialog dialog = exitDialog(game, exit);
		assertEquals("Exit Game", ((TextView) dialog.findViewById(XmwR.id.xmw_alert_title)).getText().toString());
		assertEquals("Do you really want to exit the game?",
				((TextView) dialog.findViewById(XmwR.id.xmw_alert_content)).getText().toString());
		assertEquals("Later", dialog.qiehuanView.getText().toString());
		// The three buttons are pressed on three dialogs. Later and the close icon each report
		// code 2 with their own text. Exit reports code 0 and empties access_token, which is set
		// just before so the change is visible.
		dialog.qiehuanView.performClick();
		exitDialog(game, exit).alert_close.performClick();
		XmwTimeData.getInstance().access_token = "token";
		exitDialog(game, exit).exitBtn.performClick();
		assertEquals("[2 Exit, 2 取消退出, 0 Exit]", exit.got.toString());
		assertEquals("", XmwTimeData.getInstance().access_token);
	}

	@Test
	public void logoutMarksTheSwitchAndClearsTheToken() throws Exception {
		Activity game = Sdk.game(new Sdk.Calls());
		XmwTimeData.getInstance().access_token = "token";
		Sdk.Calls logout = new Sdk.Calls();
		XmwMatrix.getInstance().logoutXMW(game, logout);
		assertEquals("[0 登出]", logout.got.toString());
		// Besides calling back with code 0, logout stores isqiehuan = 1 in the xmw
		// SharedPreferences and empties the token.
		assertEquals("1", game.getSharedPreferences("xmw", Context.MODE_PRIVATE).getString("isqiehuan", ""));
		assertEquals("", XmwTimeData.getInstance().access_token);
	}

	@Test
	public void rolesAndGameStepsReachTheServer() throws Exception {
		VendorServer server = Sdk.server();
		Sdk.game(new Sdk.Calls());
		XmwMatrix sdk = XmwMatrix.getInstance();
		GameRoleInfo role = new GameRoleInfo();
		role.setAccountid("a1");
		role.setRoleId("r1");
		role.setRolename("Hero");
		role.setRolelv("9");
		role.setServerid("s1");
		role.setServername("North");
		// The game version is set first because every /mobile/add step below carries it as
		// game_version.
		sdk.GetGameVersion("2.0");
		sdk.setGameRole(role);
		// Roles are keyed on the server as client_id/accountid/rolename, and demo_app is the
		// client id the test game uses.
		await(() -> server.roles.containsKey("demo_app/a1/Hero"));
		assertEquals("9 North", server.roles.get("demo_app/a1/Hero").get("rolelv") + " "
				+ server.roles.get("demo_app/a1/Hero").get("servername"));
		int events = AppEventsLogger.logged.size();
		role.setRolelv("10");
		// The level goes to 10 and upDataRole runs twice, yet AppEvents gets only one
		// achieved-level event, so a repeated report of the same level logs nothing new.
		sdk.upDataRole(role);
		sdk.upDataRole(role);
		assertEquals(Collections.singletonList(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL),
				AppEventsLogger.logged.subList(events, AppEventsLogger.logged.size()));
		// /games/upgrade merges the new parameters into the stored role, so rolelv changes to 10
		// in place.
		await(() -> "10".equals(server.roles.get("demo_app/a1/Hero").get("rolelv")));

		int steps = server.requests("/mobile/add").size();
		sdk.SendChoseServer(role);
		sdk.SendEnterGame(role);
		sdk.SendStartDownLoad();
		sdk.SendEndDownLoad();
		sdk.SendStartZip();
		sdk.SendEndZip();
		// Six calls give six /mobile/add requests; they are compared as a set, so the order in
		// which they arrive does not matter.
		await(() -> server.requests("/mobile/add").size() == steps + 6);
		List<Map<String, String>> sent = server.requests("/mobile/add").subList(steps, steps + 6);
		Set<String> got = new HashSet<String>();
		for (Map<String, String> step : sent) {
			got.add(step.get("actid") + " " + step.get("game_version") + " " + step.get("server_id")
					+ " " + step.get("role_name"));
		}
		// Choosing a server sends actid 9 with the server id but no role name, entering the game
		// sends 10 with both, and the four download and unzip steps send 3 to 6 with neither.
		assertEquals(new HashSet<String>(java.util.Arrays.asList("9 2.0 s1 null", "10 2.0 s1 Hero",
				"3 2.0 null null", "4 2.0 null null", "5 2.0 null null", "6 2.0 null null")), got);
	}

	@Test
	public void eventsGoToAdjustAndAppEventsAndLifecycleCallsToAdjust() throws Exception {
		Sdk.game(new Sdk.Calls());
		XmwMatrix sdk = XmwMatrix.getInstance();
		int events = AppEventsLogger.logged.size();
		int tracked = Adjust.trackedTokens.size();
		// Tokens come from the server's /config adjust block, where each name maps to name_token.
		// Level 3 gives vip3_token and Vip3. Level 4 has no vip4 entry there, so it tracks an
		// empty token and logs no AppEvents event.
		sdk.NewRoleTutorial(1);
		sdk.setVipLevel(3);
		sdk.setVipLevel(4);
		assertEquals("[newRole_tutorial, Vip3]", AppEventsLogger.logged.subList(events, AppEventsLogger.logged.size()).toString());
		assertEquals("[newrole_tutorial_token, vip3_token, ]",
				Adjust.trackedTokens.subList(tracked, Adjust.trackedTokens.size()).toString());
		int resumed = Adjust.resumed;
		// onResume and onPause move the Adjust stub's resumed counter up and back down, so the
		// pair is balanced.
		sdk.onResume();
		assertEquals(resumed + 1, Adjust.resumed);
		sdk.onPause();
		assertEquals(resumed, Adjust.resumed);
	}
}
