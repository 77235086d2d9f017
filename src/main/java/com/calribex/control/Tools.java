/*
 * Debounces taps by elapsedRealtime, which is unaffected by wall-clock changes.
 */
package com.calribex.control;

import android.os.SystemClock;

/**
 * 界面工具。
 */
public class Tools {
	/** 防重复点击的时间窗口（毫秒） */
	private static final long FAST_CLICK_WINDOW = 1000;
	private static long lastClickTime = -FAST_CLICK_WINDOW;

	/** 距上次有效点击不到一个时间窗口时返回 true */
	public static synchronized boolean isFastClick() {
		long now = SystemClock.elapsedRealtime();
		// Rejected taps don't move lastClickTime: with an accepted tap at 5000, taps at 5400 and
		// 5999 are fast and one at 6000 is accepted.
		if (now - lastClickTime < FAST_CLICK_WINDOW) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
