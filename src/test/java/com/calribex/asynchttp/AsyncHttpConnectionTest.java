/*
 * Checks AsyncHttpConnection's two failure results through a StringResponseHandler. A server that
 * accepts but never answers gives 1001 with "timeout", and a closed port gives 1002 with empty
 * content.
 */
package com.calribex.asynchttp;

import static com.calribex.Sdk.await;
import static org.junit.Assert.assertTrue;

import com.calribex.Sdk;
import com.calribex.asynchttp.support.ParamsWrapper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpConnectionTest {

	@Test
	public void aSilentServerTimesOutAndAClosedPortFailsToConnect() throws Exception {
		final List<String> got = new ArrayList<String>();
		StringResponseHandler handler = new StringResponseHandler() {
			@Override
			protected void onResponse(String content, URL url, int code) {
				got.add(code + " " + content);
			}
		};
		// With a backlog of 1, the socket takes the connection but never accepts or replies, so
		// the POST can only time out.
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// TIMEOUT is static and shared, so it is cut to 300 ms here and set back to 15000 in
		// finally for the other tests.
		AsyncHttpConnection.TIMEOUT = 300;
		try {
			AsyncHttpConnection.getInstance().Bpost("http://127.0.0.1:" + silent.getLocalPort() + "/orders",
					new ParamsWrapper(), handler);
			AsyncHttpConnection.getInstance().Bget(Sdk.closedUrl() + "/versions",
					new ParamsWrapper(), handler);
			// The two answers arrive on other threads in no fixed order, so the checks below use
			// contains.
			await(() -> got.size() == 2);
		} finally {
			AsyncHttpConnection.TIMEOUT = 15000;
			silent.close();
		}
		assertTrue(got.toString(), got.contains("1001 timeout"));
		assertTrue(got.toString(), got.contains("1002 "));
	}
}
