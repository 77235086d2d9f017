/*
 * A dialog pinned to the top-left that shows the signed-in nickname and coin count from
 * XmwTimeData. Its upgrade button, visible only for guest accounts, opens UpdataUserActivity.
 */
package com.calribex.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calribex.app.lib.XmwR;
import com.calribex.calribex.UpdataUserActivity;
import com.calribex.data.XmwTimeData;

/**
 * 登录后的浮动窗口：账号昵称和金币；游客账号可由此升级为正式账号。
 */
public class FloatDialog extends Dialog {
	private final Context context;

	public FloatDialog(Context context) {
		super(context);
		this.context = context;
		// The title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(XmwR.layout.xmw_float_dialog);
		Window window = getWindow();
		window.setGravity(Gravity.TOP | Gravity.START);
		// FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the game window behind it.
		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		// The click casts the context to Activity to start UpdataUserActivity for a result with
		// request code 1, so the dialog must be built with an Activity.
		findViewById(XmwR.id.xmw_float_upgrade).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) FloatDialog.this.context).startActivityForResult(
						new Intent(FloatDialog.this.context, UpdataUserActivity.class), 1);
			}
		});
	}

	@Override
	protected void onStart() {
		// The labels and the upgrade button's visibility are refreshed on every start, so a dialog
		// shown again reflects the current account.
		super.onStart();
		((TextView) findViewById(XmwR.id.xmw_float_nickname)).setText(XmwTimeData.getInstance().nickname);
		((TextView) findViewById(XmwR.id.xmw_float_coin)).setText("Coin: " + XmwTimeData.getInstance().coin);
		findViewById(XmwR.id.xmw_float_upgrade).setVisibility(
				XmwTimeData.getInstance().IS_GUEST ? View.VISIBLE : View.GONE);
	}
}
