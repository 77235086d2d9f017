/*
 * An activity that points the SDK at a local VendorServer and offers one public method per SDK
 * call for a driver such as RunExample to invoke. onCreate must run before any other method: it
 * creates the server, writes its URL into the host fields of XmwTimeData, and only then calls
 * InitXmw. Every callback is built by printing, which tags the output with the call it belongs to.
 * onResume and onPause are forwarded to XmwMatrix.
 */
package com.calribex.example;

import android.app.Activity;
import android.os.Bundle;

import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwTimeData;
import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.model.GameRoleInfo;
import com.calribex.model.PayInfo;

import java.io.IOException;

import vendor.VendorServer;

/**
 * An example game: it starts the vendor's stand-in server on a free local port, points the SDK at
 * it, and makes the game's calls, printing what each callback gets.
 */
public class ExampleGame extends Activity {
	public VendorServer server;

	/** a callback that prints what it gets */
	static XmwIDispatcherCallback printing(final String what) {
		return new XmwIDispatcherCallback() {
			@Override
			public void onFinished(int code, String data) {
				System.out.println("[game] " + what + " callback: " + code + " " + data);
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			server = new VendorServer();
		} catch (IOException e) {
			// onCreate cannot throw the checked IOException, so a server that fails to start
			// aborts the activity with an unchecked exception.
			throw new IllegalStateException(e);
		}
		// The hosts are written before InitXmw because XmwTimeData requires them to be set before
		// the SDK is first built.
		XmwTimeData.getInstance().ahost = server.url();
		XmwTimeData.getInstance().ohost = server.url();
		XmwTimeData.getInstance().tftj_url = server.url() + "/tftj";
		XmwTimeData.getInstance().Paypal_url = server.url() + "/paypal/";
		XmwMatrix.getInstance().InitXmw(this, printing("init"), false);
	}

	public void login() {
		XmwMatrix.getInstance().invokeLogin(this, printing("login"), false);
	}

	public void checkChannelLogin(String json) {
		// The app ID is read from XmwTimeData at call time, not captured in onCreate.
		XmwMatrix.getInstance().checkByXMWServer(this, json, XmwTimeData.getInstance().OAppId, "demo_channel");
	}

	public void pay(String amount, String orderNo) {
		PayInfo payInfo = new PayInfo();
		payInfo.amount = amount;
		payInfo.purchase_serial = orderNo;
		XmwMatrix.getInstance().invokePay(this, printing("pay"), payInfo);
	}

	public void reportRole(String level) {
		GameRoleInfo role = new GameRoleInfo();
		role.setAccountid(XmwTimeData.getInstance().account);
		role.setRoleId("1");
		role.setRolename("Hero");
		role.setRolelv(level);
		role.setServerid("1");
		role.setServername("North");
		// Level "1" is reported as a new role and any other string as an update; the comparison is
		// on strings, so "01" counts as an update.
		if (level.equals("1")) {
			XmwMatrix.getInstance().setGameRole(role);
		} else {
			XmwMatrix.getInstance().upDataRole(role);
		}
	}

	public void exit() {
		XmwMatrix.getInstance().exitXMW(this, printing("exit"));
	}

	public void logout() {
		XmwMatrix.getInstance().logoutXMW(this, printing("logout"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		XmwMatrix.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		XmwMatrix.getInstance().onPause();
	}
}
