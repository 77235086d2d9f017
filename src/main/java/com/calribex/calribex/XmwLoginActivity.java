/*
 * Shows the login choice and, on a tap, starts LoginActivity with a title code and a login page
 * address built from XmwTimeData.ohost, then closes itself. updatausers rewrites the remembered
 * accounts so that the guest's name and password become the upgraded ones.
 */
package com.calribex.calribex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.calribex.app.lib.XmwR;
import com.calribex.data.XmwTimeData;
import com.calribex.util.FileService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录方式选择：Twitter 或 Facebook，进入对应的网页登录（LoginActivity）。
 */
public class XmwLoginActivity extends Activity {
	public static Context con;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static con keeps the most recently created instance; it is never cleared here.
		con = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(XmwR.layout.xmw_login);
		findViewById(XmwR.id.xmw_login_twitter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLogin("1", "twitter");
			}
		});
		findViewById(XmwR.id.xmw_login_facebook).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLogin("2", "facebook");
			}
		});
	}

	/**
	 * @param title 1 Twitter，2 Facebook
	 */
	private void startLogin(String title, String provider) {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("title", title);
		// For provider twitter the address is ohost followed by /login/twitter, so ohost must be
		// set before the tap.
		intent.putExtra("login_url", XmwTimeData.getInstance().ohost + "/login/" + provider);
		startActivity(intent);
		finish();
	}

	/**
	 * 游客升级后，记住的账号中以新账号和密码替换游客账号。
	 */
	public void updatausers(String user, String psw) {
		FileService fileService = new FileService(getApplicationContext());
		String guest = XmwTimeData.getInstance().account;
		try {
			// Reads the JSON stored under xmwname; if it is not valid JSON, the exception is
			// printed and nothing is saved.
			JSONObject accounts = new JSONObject(fileService.readFromSDCard("xmwname"));
			if (guest.equals(accounts.optString("name"))) {
				accounts.put("name", user);
				accounts.put("pass", psw);
			}
			// lists is kept as a JSON array inside a string. A missing one reads as "[]" and is
			// written back as that string.
			JSONArray lists = new JSONArray(accounts.optString("lists", "[]"));
			for (int i = 0; i < lists.length(); i++) {
				JSONObject item = lists.getJSONObject(i);
				// Every entry whose name equals the guest account is replaced, so duplicates are
				// all updated.
				if (guest.equals(item.optString("name"))) {
					item.put("name", user);
					item.put("pass", psw);
				}
			}
			accounts.put("lists", lists.toString());
			fileService.saveToSDCard("xmwname", accounts.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
