/*
 * Robolectric tests of SDK start-up through XmwMatrix.InitXmw against the shared VendorServer.
 * They cover the reported result and stored settings, the announcement, the start-up reports, the
 * update prompt with its signature-checked install, and the channel read from the APK. Each test
 * records request counts before acting and compares against them afterwards, because the server
 * and the SDK singletons carry requests and state over from earlier tests.
 */
package com.calribex;

import static com.calribex.Sdk.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.webkit.WebView;

import com.adjust.sdk.Adjust;
import com.calribex.app.lib.XmwR;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;
import com.calribex.prestener.XMWPrestener;
import com.calribex.view.NoticeDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import vendor.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

	@Test
	public void initReportsKeepsTheAnswersAndShowsTheAnnouncementOnlyWithAUrl() throws Exception {
		// The settings are put before Sdk.game so that the start-up requests are answered with
		// them.
		VendorServer server = Sdk.server();
		server.settings.put("gameversion", "0");
		server.settings.put("announcement", server.url() + "/notice/1");
		int started = server.requests("/mobile/add").size();
		int tftj = server.requests("/tftj").size();
		int adjust = Adjust.trackedTokens.size();
		Sdk.Calls init = new Sdk.Calls();
		Activity game = Sdk.game(init);

		// The init callback is given exactly one result, with code 0.
		assertEquals("[0 SDK初始化完成！]", init.got.toString());
		assertEquals("demo_app", XmwTimeData.getInstance().OAppId);
		assertEquals("v1.0", XmwTimeData.getInstance().GameVersion);
		assertEquals("1001", XmwTimeData.getInstance().agent_id);
		// The notice dialog can appear after answers arrive on other threads, so it is awaited
		// rather than checked directly.
		await(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
		WebView notice = (WebView) ShadowDialog.getLatestDialog().findViewById(XmwR.id.webview);
		assertEquals(server.url() + "/notice/1", shadowOf(notice).getLastLoadedUrl());
		assertEquals("demo_app", server.requests("/devices/active").get(0).get("client_id"));
		assertEquals(tftj + 1, server.requests("/tftj").size());
		Set<String> actids = new HashSet<String>();
		// The two new start-up events are compared as a set, so either arrival order passes.
		for (Map<String, String> event : server.requests("/mobile/add").subList(started, started + 2)) {
			actids.add(event.get("actid"));
		}
		assertEquals(new HashSet<String>(Arrays.asList("1", "2")), actids);
		assertEquals("service@vendor.test", XmwTimeData.getInstance().kf_email);
		assertEquals("vip3_token", XmwTimeData.getInstance().Vip3);
		assertEquals("1", XmwConfigData.getInstance().buoy);
		assertFalse(XmwTimeData.getInstance().isSimpleSDK);
		assertTrue(XmwTimeData.getInstance().isxmbpay);
		assertTrue(XMWPrestener.getInstance(game).jrttStarted);
		// The Adjust token can be tracked after Sdk.game returns, so it is awaited as well.
		await(() -> Adjust.trackedTokens.size() == adjust + 1);

		// a second start sends the ad-delivery stat no more, and no url means no announcement
		server.settings.put("announcement", "");
		// With an empty announcement url, the second start is expected to request the announcement
		// but open no dialog.
		int announcements = server.requests("/clients/announcement").size();
		// Resetting clears the latest dialog, so a null afterwards means this start created none.
		ShadowDialog.reset();
		XmwMatrix.getInstance().InitXmw(game, new Sdk.Calls(), false);
		await(() -> server.requests("/clients/announcement").size() > announcements);
		// Idling the looper once more after the answer lets any dialog the answer would trigger be
		// created before the null check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(null, ShadowDialog.getLatestDialog());
		// The /tftj count is still tftj + 1 after the second start, which shows the repeat start
		// sent no further /tftj request.
		assertEquals(tftj + 1, server.requests("/tftj").size());
	}

	@Test
	public void aNewerGameVersionOffersTheUpdateAndInstallsADownloadSignedLikeTheGame() throws Exception {
		VendorServer server = Sdk.server();
		// Version "5" together with a description makes start-up offer an update whose prompt
		// shows that text.
		server.settings.put("gameversion", "5");
		server.settings.put("description", "New levels");
		Activity game = Sdk.game(new Sdk.Calls());
		// Sdk.game has already received the version answer, so restoring "0" leaves this prompt in
		// place and keeps later starts on the shared server from seeing an update.
		server.settings.put("gameversion", "0");
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New levels", shadowOf(prompt).getMessage().toString());

		// With external storage mounted, the download lands at download/demo_app-5.apk under the
		// external storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File apk = new File(Environment.getExternalStorageDirectory(), "download/demo_app-5.apk");
		Signature vendor = new Signature("0a0b");
		// The installed game and the downloaded archive are given the same signature, which is the
		// case where the install is started.
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures = new Signature[] { vendor };
		PackageInfo archive = new PackageInfo();
		archive.signatures = new Signature[] { vendor };
		shadowOf(game.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(game.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + apk, install.getDataString());
		// The file's size must equal the length of "apk /download/demo_app-5.apk", which is 28,
		// showing the whole body was written.
		assertEquals("apk /download/demo_app-5.apk".length(), apk.length());

		// a download signed by anyone else is not installed
		archive.signatures = new Signature[] { new Signature("0c0d") };
		// Only the archive's signature changes; the game keeps 0a0b.
		shadowOf(game.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
		server.settings.put("gameversion", "5");
		// Resetting lets the await below see only the prompt from this new start.
		ShadowAlertDialog.reset();
		XmwMatrix.getInstance().InitXmw(game, new Sdk.Calls(), false);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		server.settings.put("gameversion", "0");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The latest dialog after the click is taken to be the download dialog, and its closing
		// marks the end of the download attempt.
		Dialog download = ShadowDialog.getLatestDialog();
		await(() -> !download.isShowing());
		// No activity was started, so an archive with a different signature is not installed.
		assertEquals(null, shadowOf(game.getApplication()).getNextStartedActivity());
		// quiet() lets the remaining requests finish so they do not land in the next test's
		// counts.
		Sdk.quiet();
	}

	@Test
	public void theChannelIsReadFromTheApk() throws Exception {
		// The temporary zip holds one empty entry whose name carries the channel after '#';
		// setting sourceDir makes it the game's APK.
		File apk = File.createTempFile("game", ".apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new ZipEntry("META-INF/channel#2002"));
		zip.closeEntry();
		zip.close();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		game.getApplicationInfo().sourceDir = apk.getPath();
		Sdk.server();
		// Sdk.server() runs first so the hosts point at the test server, and this InitXmw is
		// passed a null callback. agent_id is checked right after the call with no waiting, so the
		// channel is read on the calling thread.
		XmwMatrix.getInstance().InitXmw(game, null, false);
		assertEquals("2002", XmwTimeData.getInstance().agent_id);
		Sdk.quiet();
	}
}
