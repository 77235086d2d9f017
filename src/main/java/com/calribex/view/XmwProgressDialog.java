/*
 * A ProgressDialog preset with the message "Loading..."; showing and dismissing it are left to the
 * caller.
 */
package com.calribex.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的转圈对话框。
 */
@SuppressWarnings("deprecation")
public class XmwProgressDialog extends ProgressDialog {
	public XmwProgressDialog(Context context) {
		super(context);
		setMessage("Loading...");
	}
}
