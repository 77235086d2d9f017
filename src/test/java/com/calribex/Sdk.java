/*
 * Helpers shared by the SDK tests. They provide one lazily started VendorServer with the SDK's
 * host fields aimed at it, a game Activity with InitXmw already run, a closed-port url, and loops
 * that run the Robolectric main looper while other threads answer. server() must come before
 * anything builds XmwMatrix, and game() clears singleton leftovers from earlier tests before
 * starting the SDK again.
 */
package com.calribex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calribex.control.Tools;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwTimeData;
import com.calribex.inface.XmwIDispatcherCallback;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import vendor.VendorServer;

/** The stand-in server, started once, and a game activity with the SDK started on it. */
public class Sdk {
	private static VendorServer server;

	/** Starts the server and points the SDK at it before the first XmwMatrix.getInstance(). */
	public static VendorServer server() throws IOException {
		// The server and host fields are set only once, and later calls return the same server, so
		// request counts accumulate across tests.
		if (server == null) {
			server = new VendorServer();
			XmwTimeData.getInstance().ahost = server.url();
			XmwTimeData.getInstance().ohost = server.url();
			XmwTimeData.getInstance().tftj_url = server.url() + "/tftj";
			// Paypal_url keeps a trailing slash, unlike the other hosts set here.
			XmwTimeData.getInstance().Paypal_url = server.url() + "/paypal/";
		}
		return server;
	}

	/** A game activity on which InitXmw has run and its requests have been answered. */
	public static Activity game(Calls init) throws IOException {
		server();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// the singleton outlives each test's game: drop the floating window of an earlier game
		XmwMatrix.getInstance().floatDialog = null;
		// and the pay button's last tap, timed by a clock that each test starts again
		try {
			Field lastClick = Tools.class.getDeclaredField("lastClickTime");
			lastClick.setAccessible(true);
			// -1000 puts the last tap a second before the restarted clock's zero, so a tap early
			// in a test comes at least a second after it.
			lastClick.setLong(null, -1000);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		int before = server.received();
		XmwMatrix.getInstance().InitXmw(game, init, false);
		// Start-up is taken as answered once the server has seen seven more requests, and quiet()
		// then waits out any later ones.
		await(() -> server.received() >= before + 7);
		quiet();
		return game;
	}

	/** The address of a port on this machine that nothing listens on. */
	public static String closedUrl() throws IOException {
		// Port 0 lets the system pick a free loopback port; closing it at once leaves a port that
		// refuses connections unless something else takes it.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		return "http://127.0.0.1:" + closed.getLocalPort();
	}

	/** Runs the main looper until the server has had no request for 100 ms. */
	public static void quiet() {
		int seen;
		do {
			// Each round is five steps of about 20 ms, so a round of roughly 100 ms with no new
			// request ends the loop.
			seen = server.received();
			for (int i = 0; i < 5; i++) {
				step();
			}
		} while (server.received() != seen);
	}

	/** Runs the main looper until done holds (answers come from other threads), for 10 s at most. */
	public static void await(BooleanSupplier done) {
		// 500 steps of 20 ms cap the wait at about 10 s; done is checked once more after the loop,
		// so success on the last step still passes.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			step();
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** Runs what the main looper holds, then gives the other threads 20 ms. */
	private static void step() {
		// idle() runs only what is queued on the main looper, and the sleep gives the server and
		// HTTP threads time to answer.
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** A callback that records what it is given as "code data". */
	public static class Calls extends XmwIDispatcherCallback {
		public final List<String> got = new ArrayList<String>();

		@Override
		public void onFinished(int code, String data) {
			// Entries read like "0 SDK初始化完成！", and tests compare them through got.toString().
			got.add(code + " " + data);
		}
	}
}
