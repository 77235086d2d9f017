/*
 * Hosts a third-party sign-in page in a dialog-sized WebView and turns its result into a logged-in
 * SDK session. The result arrives either as a redirect URL carrying an OAuth token or through the
 * JavaScript bridge jsObject.loginCallback. Both post message 1 to mHandler, which reports success
 * through XmwMatrix's current callback and starts a chain: getConfig posts message 2, message 2
 * runs getHome, and getHome's response posts message 3, which shows the floating button and
 * finishes. Remembered accounts live in six ListOrderedMaps keyed by account name and are
 * persisted as JSON through FileService under "xmwname".
 */
package com.calribex.calribex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.calribex.app.lib.XmwR;
import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.control.XmwLog;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;
import com.calribex.util.DeviceUtil;
import com.calribex.util.FileService;
import com.calribex.util.ListOrderedMap;
import com.calribex.util.MD5Ecnrypt;
import com.calribex.util.Tools;
import com.calribex.util.WKDevice;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity
{
	/**
	 * Last account and password passed to UpdateUsers; getStringParams writes them as the
	 * top-level "name" and "pass" of the saved JSON.
	 */
	private String account, pwd;
	RelativeLayout online_error_btn_retry;
	RelativeLayout rl_close,rl_gongao_bg;
	LinearLayout loading;
	WebView webView;
	private Window window;
	/**
	 * Parallel maps with one entry per remembered account name. getStringParams reads the others
	 * by position in mUserNames, so every insert must reach all six in the same order.
	 */
	private ListOrderedMap mMainNames, mUserNames, mPasswords, mUserPhone, mUsersetguest,mUsertimeless;
	TextView tv;
	private WKDevice uuid;
	/**
	 * 1 for Twitter, 2 for FaceBook; set in initUI and reported by logCompletedRegistrationEvent.
	 */
	private int login_method;
	String url, title;
	Handler mHandler;
	/**
	 * Both URLs are built from ahost once, when the instance is created.
	 */
	private String deviceUrl = XmwTimeData.getInstance().ahost + "/devices";
	private String home = XmwTimeData.getInstance().ahost+"/users/home";
	private AppEventsLogger logger;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		window = getWindow();
		// A window feature must be requested before content is set, which is why this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		window.setContentView(XmwR.layout.notice_dialog);
		// Created before initUI starts loading the page, because the page's callbacks post to
		// mHandler.
		mHandler = createHandler();
		logger = AppEventsLogger.newLogger(this);
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("login_url");
		// Supplies the device id that getDevices posts.
		uuid = new WKDevice(LoginActivity.this.getApplicationContext());
		// initUI calls title.equals, so the intent must carry a "title" extra.
		initUI(window);
		initAccount();
	}

	private void initAccount()
	{
		mMainNames = new ListOrderedMap();
		mUserNames = new ListOrderedMap();
		mPasswords = new ListOrderedMap();
		mUserPhone = new ListOrderedMap();
		mUsersetguest = new ListOrderedMap();
		mUsertimeless = new ListOrderedMap();
		try {
			FileService fileService = new FileService(this.getApplicationContext());
			// The saved file is a JSON object whose "lists" field holds the account array as a
			// string (getStringParams writes lists.toString()), so it is parsed twice. A missing
			// "lists" yields an empty array.
			JSONArray lists = new JSONArray(new JSONObject(fileService.readFromSDCard("xmwname")).optString("lists", "[]"));
			for (int i = 0; i < lists.length(); i++) {
				JSONObject item = lists.getJSONObject(i);
				String name = item.optString("name");
				mUserNames.put(name, name);
				mMainNames.put(name, name);
				mPasswords.put(name, item.optString("pass"));
				// Absent fields default to "0" for phone, isguest and timeless; optString gives ""
				// for a missing name or pass.
				mUserPhone.put(name, item.optString("phone", "0"));
				mUsersetguest.put(name, item.optString("isguest", "0"));
				mUsertimeless.put(name, item.optString("timeless", "0"));
			}
		} catch (JSONException e) {
			// A missing or malformed file lands here, keeping whatever entries were read before
			// the failure.
			XmwLog.i("no remembered accounts");
		}
		XmwLog.i("MainNames:"+mMainNames.size());
	}

	@SuppressWarnings("deprecation")
	private void initUI(Window window){
		tv = (TextView) window.findViewById(XmwR.id.hw_login_title);
		// "1" selects Twitter; any other value selects FaceBook.
		if(title.equals("1")){
			tv.setText("Twitter");
			login_method = 1;
		}else{
			tv.setText("FaceBook");
			login_method = 2;
		}
		rl_close = (RelativeLayout) window.findViewById(XmwR.id.rl_close);
		rl_close.setVisibility(View.VISIBLE);
		rl_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BackXmwLoginActivity();
			}
		});
		loading = (LinearLayout) window.findViewById(XmwR.id.loding);
		online_error_btn_retry = (RelativeLayout) window.findViewById(XmwR.id.online_error_btn_retry);
		webView = (WebView) window.findViewById(XmwR.id.webview);
		rl_gongao_bg = (RelativeLayout) window.findViewById(XmwR.id.rl_gongao_bg);
		ViewGroup.LayoutParams lay = window.getAttributes();
		// setParams sizes the dialog by writing width and height into these window attributes.
		setParams(lay);
		initWebView();
		webView.setWebChromeClient(new WebChromeClient() );
		webView.setWebViewClient(new WebViewLoginClient());
		CookieSyncManager.createInstance(LoginActivity.this);
		CookieManager cookieManager = CookieManager.getInstance();
		// Cookies are cleared before loading, so the provider page starts with no earlier session.
		// Third-party cookies are then refused on Lollipop and later, and all cookies on older
		// versions.
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.setAcceptThirdPartyCookies(webView,false);
        } else {
        	cookieManager.setAcceptCookie(false);
        }
		webView.loadUrl(url);
	}

	private class WebViewLoginClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("login_success1", url);
			Log.e("login_success2", Tools.getURloauth_token(url));
			if (Tools.getURloauth_token(url).equals("")) {
				view.loadUrl(url);
			} else {
				JSONObject json = new JSONObject();
				try {
					json.put("authorization_code",Tools.getURloauth_token(url));
					Message msg = new Message();
					msg.what = 1;
					msg.obj = json.toString();
					mHandler.sendMessage(msg);
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
			}
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.e("login", "description = " + description + "\nfailingUrl = " + failingUrl);
			// Swaps the page for the retry view; the retry view's click reloads the page.
			showErrorView();
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// onDestroy sets webView to null, so late page callbacks skip the view toggling.
			if (webView != null) {
				loading.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (webView != null) {
				loading.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
		webView.getSettings().setJavaScriptEnabled(true);
		// Exposes jsObject to page scripts under the name "jsObject"; this is how loginCallback is
		// reached.
		webView.addJavascriptInterface(new jsObject(), "jsObject");
	}

	/**
	 * Sizes the dialog from the display and the status-bar offset rect.top. For example, in
	 * landscape with a 1920x1080 display and rect.top 60, height = (1080-60)*8/10 = 816 and width
	 * = 1920*618/1000 = 1186. In portrait on 1080x1920, width = 864 and height matches it, giving
	 * a square.
	 */
	private void setParams(ViewGroup.LayoutParams lay) {
		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Rect rect = new Rect();
		View view = getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		if (XmwTimeData.getInstance().islandscape){
			lay.height = (dm.heightPixels - rect.top) * 8 / 10;
			lay.width = (dm.widthPixels*618/1000);
		}else{
			if(dm.heightPixels > dm.widthPixels){
				lay.width = dm.widthPixels * 8 / 10;
				lay.height = lay.width;
			}else{
				lay.height = (dm.heightPixels - rect.top) * 8 / 10;
				lay.width = lay.height;
			}
		}
	}

	public void UpdateUsers(String un, String ps){
		account = un;
		pwd = ps;
		// A new name gets "0" for phone, guest and timeless. For a known name only the password is
		// replaced and the other fields are kept. Either way the whole list is rewritten to the
		// file.
		if (mUserNames.getValue(un) == null){
			mUserNames.put(un, un);
			mMainNames.put(un, un);
			mPasswords.put(un, ps);
			mUserPhone.put(un, "0");
			mUsersetguest.put(un, "0");
			mUsertimeless.put(un, "0");
		} else {
			mUserNames.put(un, un);
			mMainNames.put(un, un);
			mPasswords.put(un, ps);
		}
		storeAccounts();
	}

	public void storeAccounts(){
		SaveFile();
	}

	private void SaveFile(){
		FileService fileService = new FileService(this.getApplicationContext());
		fileService.saveToSDCard("xmwname", getStringParams());
	}

	/**
	 * Produces {"name":account,"pass":pwd,"lists":"[{name,pass,phone,isguest,timeless},...]"},
	 * with lists stored as a string to match initAccount's double parse. Values are paired by
	 * index tempnum, so this relies on all maps sharing mUserNames' order.
	 */
	public String getStringParams(){
		int tempnum = 0;
		JSONObject accounts = new JSONObject();
		JSONArray lists = new JSONArray();
		try{
			for (String param : mUserNames.getAllValueList()){
				JSONObject item = new JSONObject();
				item.put("name", param);
				item.put("pass", mPasswords.getValue(tempnum));
				item.put("phone", mUserPhone.getValue(tempnum));
				item.put("isguest", mUsersetguest.getValue(tempnum));
				item.put("timeless",mUsertimeless.getValue(tempnum));
				lists.put(item);
				tempnum++;
			}
			accounts.put("name", account);
			accounts.put("pass", pwd);
			accounts.putOpt("lists", lists.toString());
		} catch (JSONException e){
			e.printStackTrace();
		}
		return accounts.toString();
	}

	/**
	 * When isRonghe is set, this only dismisses progress and leaves the token unchanged. Otherwise
	 * the token is account_MD5(MD5(account)+MD5(password))_appId_agent_id, with MD5 as hex. If
	 * hashing throws, the exception is logged and the previous token stays.
	 */
	public void xmw_setToken(String account, String password, String appId){
		if(XmwMatrix.getInstance().isRonghe){
			XmwMatrix.getInstance().disprogress();
		}else{
			try {
				XmwTimeData.getInstance().access_token = account + "_"+ MD5Ecnrypt.EncodeMD5Hex(MD5Ecnrypt.EncodeMD5Hex(account)+ MD5Ecnrypt.EncodeMD5Hex(password)) + "_" + appId+ "_"+XmwTimeData.getInstance().agent_id;
			}catch (Exception e) {
				Log.e("xmw_setToken : ", e.toString());
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BackXmwLoginActivity();
			// Consumes the back key so it routes to XmwLoginActivity instead of simply closing.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Always reopens XmwLoginActivity with isLandScape true, then finishes this activity.
	 */
	private void BackXmwLoginActivity(){
		Bundle bundle = new Bundle();
		bundle.putBoolean("isLandScape", true);
		Intent intent = new Intent(LoginActivity.this, XmwLoginActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
	
	/**
	 * js与JAVA交互
	 */
	public class jsObject{
		/**
		 * Called by page script on the WebView's bridge thread, not the UI thread, so UI work is
		 * handed to mHandler through message 1. A null or empty code reports login state "0"
		 * instead.
		 */
		@JavascriptInterface
		public void loginCallback(String type, String code, String token, int isnew,String accounts,String pwd){
			Log.e("LoginActivity", "loginCallback");
			if (code!=null && !"".equals(code)) {
				Log.e("LoginActivity", "type = "+type+"\nisnew = "+isnew+"\naccount = "+accounts);
				account = accounts;
				JSONObject json = new JSONObject();
				try {
					json.put("authorization_code", code);
					// The account is stored globally before message 1, because getConfig,
					// getDevices and getHome read it from XmwTimeData.
					XmwTimeData.getInstance().account = accounts;
					XmwConfigData.getInstance().account = accounts;
					RegistrationEvent(isnew);
					UpdateUsers(accounts, pwd);
					xmw_setToken(accounts, pwd,XmwTimeData.getInstance().OAppId);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = json.toString();
					mHandler.sendMessage(msg);
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
			}else{
				SendLoginSuccess("0");
			}
		}
	}

	/**
	 * The click listener is reattached on every error; each attachment replaces the previous one.
	 */
	private void showErrorView(){
		online_error_btn_retry.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		online_error_btn_retry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				webView.reload();
			}
		});
	}
	
	/**
	 * Records the login state globally, then reports activity id "12" with it.
	 */
	private void SendLoginSuccess(String isState){
		XmwTimeData.getInstance().isLoginState = isState;
		SendEvent("12");
	}
	
	private void SendEvent(final String actId){
		Log.e("SendEventLoginActivity", actId);
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("imei", DeviceUtil.getInstance().IMEI(LoginActivity.this));
		params.put("androidid", DeviceUtil.getInstance().ANDROIDID(LoginActivity.this));
		params.put("model", DeviceUtil.getInstance().getPhoneModel());
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		params.put("system_version", DeviceUtil.getSystemVersion());
		params.put("app_version", DeviceUtil.getAppVersionName(LoginActivity.this));
		params.put("actid", actId);
		params.put("sessionid",XmwTimeData.getInstance().sessionID);
		params.put("game_version", XmwTimeData.getInstance().game_version);
		// State "0" sends no account. Any other state sends the global account with isstate "1".
		// The response is only logged.
		if (XmwTimeData.getInstance().isLoginState.equals("0")) {
			params.put("isstate","0");
		} else {
			params.put("account",XmwTimeData.getInstance().account);
			params.put("isstate","1");
		}
		http.Bpost(XmwTimeData.getInstance().ahost + "/mobile/add",params, new StringResponseHandler() {
			@Override
			protected void onResponse(String content,URL url,int code) {
				XmwLog.i(actId+ ":" + content);
			}
		});
	}	
	
	/**
	 * Message 1 handles login success, message 2 loads the home profile, and message 3 finishes
	 * the flow.
	 */
	private Handler createHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					Log.e("HW", "登录成功！！");
					AdjustEvent event = new AdjustEvent(XmwTimeData.getInstance().login_event_token);
					Adjust.trackEvent(event);
					SendLoginSuccess("1");
					XmwTimeData.getInstance().isLoginShow = false;
					XmwTimeData.getInstance().isLogin = true;
					// The caller receives code 0 and the JSON string {"authorization_code": ...}.
					XmwMatrix.getInstance().curcallback.onFinished(0,	(String)msg.obj);
					rl_gongao_bg.setVisibility(View.GONE);
					// getConfig posts message 2 right after queuing its request, not after the
					// response, so getHome may run before config data arrives.
					getConfig();
					getDevices();
					break;
				case 2:
					getHome();
					break;
				case 3:
					XmwMatrix.getInstance().showXMWFloating();
					Toast.makeText(LoginActivity.this,"Login Successful", Toast.LENGTH_SHORT).show();
					finish();
					break;
				default:
					break;
				}
			}
		};
	}
	
	public void getDevices(){
		try {
			String mac = Tools.getMac();
			String IMEI = uuid.getDeviceId();
			String model = Build.MODEL;
			String version_release = Build.VERSION.RELEASE;
			// Any exception while collecting the MAC or device id skips the device post entirely.
			postDevices(XmwTimeData.getInstance().account, IMEI, mac, model,"android " + version_release);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void postDevices(final String account, final String Imei,final String mac, final String devicename,final String platform) {
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		params.put("account", account);
		params.put("imei", Imei);
		params.put("mac", mac);
		params.put("name", devicename);
		params.put("platform", platform);
		http.Bpost(deviceUrl, params, new StringResponseHandler() {
			@Override
			public void onResponse(String content, URL url, int code) {
				Log.e("LoginActivity", "postDevices_content: " + content);
			}
		});
	}
	
	protected void getConfig() {
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		params.put("agent_id", XmwTimeData.getInstance().agent_id);
		params.put("account", XmwTimeData.getInstance().account);
		http.Bpost(XmwTimeData.getInstance().ahost + "/config",params, new StringResponseHandler() {
			@Override
			protected void onResponse(String content, URL url, int code) {
				Log.e("config:", content);
				// Only status 200 is parsed. Missing fields fall back to the defaults shown: for
				// example, small_amount "100", buoy "0" and changeuser "1".
				switch (code) {
				case 200:
					try {						
						JSONObject jsonObject = new JSONObject(content);
						XmwConfigData.getInstance().real_name_auth = jsonObject.optString("real_name_auth", "");
						XmwConfigData.getInstance().force_real_name_auth = jsonObject.optString("force_real_name_auth", "");
						XmwTimeData.getInstance().has_set_pay_password = jsonObject.optString("has_set_pay_password", "");
						XmwTimeData.getInstance().required_pay_password = jsonObject.optString("required_pay_password", "0");
						XmwTimeData.getInstance().small_amount = jsonObject.optString("small_amount", "100");
						JSONObject weixin = new JSONObject(jsonObject.optString("weixin", "{}"));
						// isOld changes only when weixin.payment is non-empty: "weixin_new" sets
						// it true and any other value sets it false.
						if (!TextUtils.isEmpty(weixin.optString("payment"))) {
							if (weixin.optString("payment").equals("weixin_new")) {
								XmwConfigData.getInstance().isOld = true;
							} else {
								XmwConfigData.getInstance().isOld = false;
							}
						}						
						XmwConfigData.getInstance().buoy = jsonObject.optString("buoy", "0");
						XmwConfigData.getInstance().changeUser = jsonObject.optString("changeuser", "1");
						XmwConfigData.getInstance().deny_xmbpay = jsonObject.optString("deny_xmbpay", "0");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		});
		mHandler.sendEmptyMessage(2);
	}
	
	private void getHome(){
		XmwMatrix.getInstance().showProgress();
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("account", XmwTimeData.getInstance().account);
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		http.Bget(home, params, new StringResponseHandler() {
			@Override
			public void onResponse(String content, URL url, int code) {
				// Pairs with showProgress above and runs whatever the response code is.
				XmwMatrix.getInstance().disprogress2();
				XmwLog.i("getHome_content:"+content);
				try {
					// Codes 1001 and 1002 skip profile parsing. A parse failure also falls through
					// to message 3, so the activity always finishes once getHome gets a response.
					if (code == 1001 || code == 1002) {
						mHandler.sendEmptyMessage(3);
						return;
					}
					JSONObject jsonObject = new JSONObject(content);					
					String isguest = jsonObject.optString("is_guest", "");
					XmwTimeData.getInstance().avatar = jsonObject.optString("avatar", "");
					XmwTimeData.getInstance().nickname = jsonObject.optString("nickname", "");
					XmwTimeData.getInstance().coin = jsonObject.optString("coin", "");
					XmwTimeData.getInstance().mobile = jsonObject.optString("mobile", "");
					XmwTimeData.getInstance().is_valid_mobile = jsonObject.optString("is_valid_mobile", "");
					XmwTimeData.getInstance().is_valid_email = jsonObject.optString("is_valid_email", "");
					// is_guest is compared case-insensitively to "1"; a missing field counts as
					// not a guest.
					if (isguest.equalsIgnoreCase("1")) {
						XmwTimeData.getInstance().IS_GUEST = true;
					} else {
						XmwTimeData.getInstance().IS_GUEST = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(3);
			}
		});
	}
	
	@Override
	protected void onResume() {
		webView.onResume();
		// pauseTimers and resumeTimers act on all WebViews in the process, not only this one.
		webView.resumeTimers();
		super.onResume();
		Adjust.onResume();
	}

	@Override
	protected void onPause() {
		webView.onPause();
		webView.pauseTimers();
		super.onPause();
		Adjust.onPause();
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// Blanks the page and detaches the view before destroy. Nulling the field makes later
			// page callbacks skip their view changes.
			webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			webView.clearHistory();
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
	
	public void RegistrationEvent(int isNew){
		// Only isNew == 1 counts as a registration; any other value tracks nothing.
		if (isNew==1) {
			System.out.println("事件追踪 - register");
			AdjustEvent event = new AdjustEvent(XmwTimeData.getInstance().registration);
			Adjust.trackEvent(event);
			logger.logEvent("Registration");
			logCompletedRegistrationEvent(login_method);
		}
	}
	
	public void logCompletedRegistrationEvent(int login_method) {
		// A login_method other than 1 or 2 reports an empty registration method.
		String registrationMethod = "";
		if (login_method == 1) {
			registrationMethod = "Twitter";
		} else if (login_method == 2) {
			registrationMethod = "FaceBook";
		}
	    Bundle params = new Bundle();							//Bundle用于存放数据
	    params.putString("fb_registration_method", registrationMethod);
	    logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);
	}
}
