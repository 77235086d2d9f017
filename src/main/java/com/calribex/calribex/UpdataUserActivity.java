/*
 * Turns a guest account into a regular account with a username and password the user chooses.
 * initViews sizes the panel to a fraction of the screen and wires the back, close and submit
 * controls. doUpdateUser checks the three fields, then posts them with the current account to the
 * transfer endpoint on the host held in XmwTimeData. A response with is_guest "0" updates the
 * login activity and XmwTimeData, then finishes with result 99; the close button finishes with
 * 100. All toasts go through showMessage, because the response callback may run off the UI thread.
 */
package com.calribex.calribex;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.calribex.app.lib.XmwR;
import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.data.XmwTimeData;
import com.calribex.view.XmwEditText;

import java.net.URL;

import org.json.JSONObject;

public class UpdataUserActivity extends Activity {
	private RelativeLayout change_phone_btn; // 更换验证手机号码
	private RelativeLayout update_user_btn; // 升级正式按钮
	private Button cre_getcode;
	private LinearLayout ll_content;
	private LinearLayout ll_root;
	private LinearLayout ll_root1;
	private Window window;
	private ImageView tv_close;
	private ImageView tv_back;
	private XmwEditText xmw_new_user;
	private XmwEditText xmw_new_psw;
	private XmwEditText xmw_new_psw_again;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(XmwR.layout.xmw_user_update);
		initViews();
	}

	private void initViews() {
		window = getWindow();
		ll_root = (LinearLayout) findViewById(XmwR.id.ll_root);  
		ll_root1 = (LinearLayout) findViewById(XmwR.id.ll_root1);
		// ll_root's params are cast to LinearLayout params and ll_root1's to FrameLayout params,
		// so their parents in the layout must be those types or the cast throws.
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) ll_root
				.getLayoutParams();
		FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) ll_root1
				.getLayoutParams();

		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Rect frame = new Rect();
		// frame.top is the top of the visible area. Subtracting it from the screen height keeps
		// the panel below that offset.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		if (XmwTimeData.getInstance().islandscape) {
			// The code multiplies before dividing to keep integer precision. For example, in
			// portrait with heightPixels 1920, frame.top 60 and width 1080, the height is
			// 1860*69/100 = 1283 and the width is 1080*85/100 = 918.
			lp1.height = (dm.heightPixels - frame.top) * 81 / 100;
			lp1.width = dm.widthPixels * 8 / 10;
		} else {
			lp1.height = (dm.heightPixels - frame.top) * 69 / 100;
			lp1.width = dm.widthPixels * 85 / 100;
		}
		lp2.gravity = Gravity.CENTER;
		lp1.gravity = Gravity.CENTER;
		ll_root.setLayoutParams(lp1);
		ll_root1.setLayoutParams(lp2);

		ll_content = (LinearLayout) findViewById(XmwR.id.ll_content);
		tv_back = (ImageView) findViewById(XmwR.id.tv_back);
		tv_close = (ImageView) findViewById(XmwR.id.tv_close);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onBackPressed finishes with the default cancelled result, unlike close, which
				// sets 100.
				onBackPressed();
			}
		});
		tv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(100);
				finish();
			}
		});

		update_user_btn = (RelativeLayout) findViewById(XmwR.id.update_user_btn);

		xmw_new_user = (XmwEditText) findViewById(XmwR.id.xmw_new_user);
		xmw_new_psw = (XmwEditText) findViewById(XmwR.id.xmw_new_psw);
		xmw_new_psw_again = (XmwEditText) findViewById(XmwR.id.xmw_new_psw_again);

		update_user_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doUpdateUser();
			}
		});
	}

	protected void doUpdateUser() {
		final String user = xmw_new_user.getText().toString().trim();
		final String psw = xmw_new_psw.getText().toString().trim();
		String psw_again = xmw_new_psw_again.getText().toString().trim();
		// The checks run in order and only the first failure is shown. Passwords are compared
		// after trimming, so leading and trailing spaces are ignored.
		if (TextUtils.isEmpty(user)) {
			showMessage(getResources().getString(XmwR.string.xmw_new_name_not_null));
		}else if (TextUtils.isEmpty(psw) || TextUtils.isEmpty(psw_again)) {
			showMessage(getResources().getString(XmwR.string.xmw_new_old_pwd_not_null));
		} else if (!psw.equals(psw_again)) {
			showMessage(getResources().getString(XmwR.string.xmw_two_pay_pwd_not));
		} else {
			AsyncHttpConnection http = AsyncHttpConnection.getInstance();
			ParamsWrapper pw = new ParamsWrapper();
			pw.put("account", XmwTimeData.getInstance().account);
			pw.put("username", user);
			pw.put("password", psw);

			http.Bpost(XmwTimeData.getInstance().ahost+"/users/transfer", pw,
					new StringResponseHandler() {

						@Override
						protected void onResponse(String result, URL url,
								int code) {
							// The handler reports a timeout as the literal string "timeout" rather
							// than through an exception.
							if (result.equals("timeout")) {
								showMessage(getResources().getString(XmwR.string.xmw_request_timed_out));
							}else{
							try {
								JSONObject job = new JSONObject(result);
								// A missing is_guest defaults to "1", so a response without that
								// field counts as a failure.
								String is_guest = job.optString("is_guest", "1");
								if (!TextUtils.isEmpty(is_guest)&&is_guest.equals("0")) {
									((XmwLoginActivity)XmwLoginActivity.con).updatausers(user,psw);
									XmwTimeData.getInstance().IS_GUEST = false;
									XmwTimeData.getInstance().account = user;
									showMessage(getResources().getString(
											XmwR.string.xmw_updata_account_success));
									// 99 tells the caller the upgrade succeeded, distinct from 100
									// for close.
									setResult(99);
									finish();
								} else {
									showMessage(getResources()
											.getString(
													XmwR.string.xmw_updata_account_fail));
								}
							} catch (Exception e) {
								// A malformed JSON response is reported as an ordinary upgrade
								// failure.
								e.printStackTrace();
								showMessage(getResources().getString(
										XmwR.string.xmw_updata_account_fail));
							}
							}
						}
					});
		}
	}

	private void showMessage(final String msg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(UpdataUserActivity.this, msg,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// adjust analytics
		Adjust.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

		// adjust analytics
		Adjust.onPause();
	}
}
