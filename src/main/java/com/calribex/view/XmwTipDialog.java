/*
 * A dialog with no title that is shown as soon as it is built, so setMessage and setPositiveButton
 * change a dialog already on screen.
 */
package com.calribex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calribex.app.lib.XmwR;

/**
 * 提示框：创建时即显示。
 */
public class XmwTipDialog extends Dialog {
	public XmwTipDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(XmwR.layout.xmw_tip_dialog);
		show();
	}

	public void setMessage(String message) {
		((TextView) findViewById(XmwR.id.xmw_tip_message)).setText(message);
	}

	public void setPositiveButton(View.OnClickListener listener) {
		// The listener replaces any earlier one, and this class never dismisses on the click, so
		// closing the dialog is up to the listener.
		findViewById(XmwR.id.xmw_tip_ok).setOnClickListener(listener);
	}
}
