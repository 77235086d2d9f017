/*
 * Stand-in for the start of the JRTT ad attribution SDK (an ad service, not rebuilt here).
 * initJRTT only records that the SDK was started.
 */
package com.calribex.prestener;

import android.content.Context;

import com.calribex.control.XmwLog;

public class XMWPrestener {
	private static XMWPrestener instance;
	/** 是否已启动 JRTT */
	public boolean jrttStarted;

	/**
	 * Every call returns the one instance created first; the context is not used here.
	 */
	public static synchronized XMWPrestener getInstance(Context con) {
		if (instance == null) {
			instance = new XMWPrestener();
		}
		return instance;
	}

	public void initJRTT(Context con) {
		// Calling again just sets the flag again and logs the package name once more.
		jrttStarted = true;
		XmwLog.i("JRTT init: " + con.getPackageName());
	}
}
