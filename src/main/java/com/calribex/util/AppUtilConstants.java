/*
 * Opens a QQ chat through an ACTION_VIEW intent; when no installed app handles it, the error is
 * logged instead of crashing the caller.
 */
package com.calribex.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.calribex.control.XmwLog;

/**
 * 打开其它应用。
 */
public class AppUtilConstants {
	/** 打开与该QQ号的聊天 */
	public static void QQ(Activity activity, String qq) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)));
		} catch (ActivityNotFoundException e) {
			XmwLog.e("QQ is not installed");
		}
	}
}
