/*
 * Writes SDK messages to Logcat under one tag; sendLog only logs locally, formatted as "package
 * action: error".
 */
package com.calribex.control;

import android.content.Context;
import android.util.Log;

/**
 * SDK日志。
 */
public class XmwLog {
	private static final String TAG = "XmwLog";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	/** 记录某个操作中出现的异常 */
	public static void sendLog(Context con, String action, String error) {
		// The context supplies only the package name.
		Log.e(TAG, con.getPackageName() + " " + action + ": " + error);
	}
}
