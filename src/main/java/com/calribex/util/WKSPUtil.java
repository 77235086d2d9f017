/*
 * Reads and writes boolean flags in the private SharedPreferences file "wksp", reopening it by
 * name on every call; a key that was never written reads as defValue.
 */
package com.calribex.util;

import android.content.Context;

/**
 * SDK的标记，存在 SharedPreferences "wksp" 中。
 */
public class WKSPUtil {
	private static final String NAME = "wksp";

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// commit() writes synchronously, so the value is stored by the time this method returns.
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
