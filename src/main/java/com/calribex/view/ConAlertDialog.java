/*
 * Base class for confirm dialogs. Subclasses supply the title, body, both button texts and both
 * actions, and the constructor builds the layout, wires the three controls and shows the dialog.
 */
package com.calribex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calribex.app.lib.XmwR;

/**
 * 确认对话框：标题、内容、确定与另一个按钮、关闭标记。创建时即显示。
 */
public abstract class ConAlertDialog extends Dialog {
	public Button exitBtn;
	public TextView qiehuanView;
	public View alert_close;

	/**
	 * Title(), content() and the text methods run inside this super constructor, before a
	 * subclass's own fields are assigned, so overrides must not depend on those fields.
	 */
	public ConAlertDialog(Context context, int theme) {
		super(context, theme);
		setContentView(XmwR.layout.xmw_con_alert_dialog);
		((TextView) findViewById(XmwR.id.xmw_alert_title)).setText(Title());
		((TextView) findViewById(XmwR.id.xmw_alert_content)).setText(content());
		exitBtn = (Button) findViewById(XmwR.id.xmw_alert_exit);
		exitBtn.setText(Positivetext());
		exitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The action runs first and the dismiss comes after it; the other button follows
				// the same order.
				onPositiveButton();
				dismiss();
			}
		});
		qiehuanView = (TextView) findViewById(XmwR.id.xmw_alert_qiehuan);
		qiehuanView.setText(Negativetext());
		qiehuanView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NegativeButton();
				dismiss();
			}
		});
		alert_close = findViewById(XmwR.id.xmw_alert_close);
		alert_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close mark only dismisses, running neither action.
				dismiss();
			}
		});
		show();
	}

	protected abstract String Title();

	protected abstract String content();

	protected abstract String Positivetext();

	protected abstract String Negativetext();

	protected abstract void onPositiveButton();

	protected abstract void NegativeButton();
}
