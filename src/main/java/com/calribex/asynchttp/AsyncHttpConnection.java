/*
 * Sends a form-encoded GET or POST on a new thread for each call and hands the body, final URL and
 * a status code to a StringResponseHandler on the main thread. Bget and Bpost behave exactly like
 * get and post. I/O failures become result codes instead of being thrown to the caller.
 */
package com.calribex.asynchttp;

import android.os.Handler;
import android.os.Looper;

import com.calribex.asynchttp.support.ParamsWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 异步HTTP请求：在后台线程以表单提交，结果在主线程交给 StringResponseHandler。
 */
public class AsyncHttpConnection {
	/** 超时（毫秒） */
	static int TIMEOUT = 15000;

	private static AsyncHttpConnection instance;
	/**
	 * Bound to the main looper, so onResponse runs on the UI thread whichever thread made the
	 * request.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized AsyncHttpConnection getInstance() {
		if (instance == null) {
			instance = new AsyncHttpConnection();
		}
		return instance;
	}

	public void get(String url, ParamsWrapper params, StringResponseHandler handler) {
		request("GET", url, params, handler);
	}

	public void post(String url, ParamsWrapper params, StringResponseHandler handler) {
		request("POST", url, params, handler);
	}

	public void Bget(String url, ParamsWrapper params, StringResponseHandler handler) {
		request("GET", url, params, handler);
	}

	public void Bpost(String url, ParamsWrapper params, StringResponseHandler handler) {
		request("POST", url, params, handler);
	}

	private void request(final String method, final String url, final ParamsWrapper params,
			final StringResponseHandler handler) {
		// A fresh thread is made per request, with no pool or queue, so replies can arrive in any
		// order.
		new Thread() {
			@Override
			public void run() {
				URL u = null;
				String content;
				int code;
				try {
					String body = params.encode();
					// For GET, a non-empty body is appended as the query, joined with & if the URL
					// already has one: "h/a?x=1" plus "y=2" gives "h/a?x=1&y=2". An empty body
					// leaves the URL unchanged.
					u = new URL(method.equals("GET") && !body.isEmpty()
							? url + (url.contains("?") ? "&" : "?") + body : url);
					HttpURLConnection conn = (HttpURLConnection) u.openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod(method);
					if (method.equals("POST")) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream os = conn.getOutputStream();
						os.write(body.getBytes("UTF-8"));
						os.close();
					}
					code = conn.getResponseCode();
					// Statuses of 400 and above are read from the error stream, which may be null;
					// in that case the content is empty.
					InputStream is = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					content = is == null ? "" : read(is);
					conn.disconnect();
				} catch (SocketTimeoutException e) {
					code = 1001;
					content = "timeout";
				} catch (IOException e) {
					code = 1002;
					// If the URL itself could not be built, u is still null and the handler
					// receives a null URL.
					content = "";
				}
				final URL fu = u;
				final String fc = content;
				final int fcode = code;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						handler.onResponse(fc, fu, fcode);
					}
				});
			}
		}.start();
	}

	private static String read(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		is.close();
		return out.toString("UTF-8");
	}
}
