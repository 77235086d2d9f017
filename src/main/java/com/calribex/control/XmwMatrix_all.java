/*
 * Connects a game client to a remote platform for setup, login, payment, updates and analytics.
 * InitXmw reads the channel and manifest ids, then starts asynchronous requests: a version check,
 * the server config, the SDK type, activation and start events. The replies are stored in the
 * shared XmwTimeData and XmwConfigData singletons, which the later login, payment, role-reporting
 * and floating-window calls read. Network replies and the download thread never touch the UI
 * directly; they post numbered messages to the Handler built by createHandler. InitXmw must run
 * first, because it sets mcontext, mHandler and logger, which almost every other method
 * dereferences.
 */
package com.calribex.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.vending.util.IabHelper;
import com.android.vending.util.IabResult;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.calribex.app.lib.XmwR;
import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;
import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.model.GameRoleInfo;
import com.calribex.model.PayInfo;
import com.calribex.model.UpdateData;
import com.calribex.prestener.XMWPrestener;
import com.calribex.util.DeviceUtil;
import com.calribex.util.WKSPUtil;
import com.calribex.view.ConAlertDialog;
import com.calribex.view.FloatDialog;
import com.calribex.view.NoticeDialog;
import com.calribex.view.XmwInstallTipDialog;
import com.calribex.view.XmwProgressDialog;
import com.calribex.view.XmwTipDialog;
import com.calribex.calribex.GooglePayActivity;
import com.calribex.calribex.PayActivity;
import com.calribex.calribex.PayPalActivity;
import com.calribex.calribex.XmwLoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps per-instance fields for callbacks, dialogs and download state, but most working data lives
 * in the XmwTimeData and XmwConfigData singletons. Every instance therefore sees the same tokens,
 * ids and switches. Payment helpers reach logging and the spinner through XmwMatrix.getInstance()
 * rather than through this object.
 */
public abstract class XmwMatrix_all {
	/**
	 * Facebook app-events logger created in InitXmw. The tutorial, VIP and level-event methods
	 * dereference it, so they must only be called after initialization.
	 */
	private AppEventsLogger logger;
	/**
	 * Log tag used by the Handler and payment logging; other calls in this class use literal tags
	 * instead.
	 */
	public final String TAG = "XmwMatrix";

	/**控制变量 是否融合SDK*/
	public boolean isRonghe = false;
	/**控制变量 是否走用户页面**/
	private boolean isUI_qiehuan = false;

	/**回调抽象类**/
	private XmwIDispatcherCallback LoginCallback = null;
	/**
	 * Both the login and payment entry points overwrite this field, so it always holds the
	 * callback of whichever started most recently. Handler message 3 delivers its result through
	 * this field.
	 */
	public XmwIDispatcherCallback curcallback = null;
	/**换用户回调**/
	public XmwIDispatcherCallback changeUserCallback = null;
	/**注销登录回调**/
	private XmwIDispatcherCallback logoutCallback = null;
	/**支付实体类**/
	public PayInfo payInfo = null;
	/**上下文**/
	public Context mcontext = null;
	/**消息管理**/
	private Handler mHandler = null;
	/**激活统计地址*/
	private String active_url = XmwTimeData.getInstance().ahost
			+ "/devices/active";

	/**进度条对话框**/
	private XmwProgressDialog progressDialog = null;
	/**
	 * Second spinner, driven only by showProgress and disprogress2. Keeping it apart from
	 * progressDialog stops one show/dismiss pair from closing the other pair's dialog.
	 */
	private XmwProgressDialog progressDialog2 = null;
	/**浮动窗口**/
	public FloatDialog floatDialog;
	/**版本更新地址*/
	private String versionUrl = XmwTimeData.getInstance().ahost
			+ "/versions/latest";

	/**更新提示框的确认按钮是否被点击 */
	private boolean isdown = false;
	/**取消更新*/
	private boolean cancelUpdate = false;
	/**下载进度对话框*/
	static ProgressDialog updataDialog; 
	/**下载地址*/
	private String updataurl="";
	/**
	 * Download progress in thousandths, from 0 to 1000. The download thread writes it and Handler
	 * message 35 copies it into updataDialog, whose maximum is set to 1000 to match.
	 */
	public int progress;

	/**下载apk的名称**/
	private String apkname = "xmw_updataapk.apk";
	/**保存的路径**/
	private String mSavePath;
	
	/**
	 * Billing helper shared by the Google and wallet routes. Each route disposes the previous
	 * helper before building a new one, and onActivityResult forwards purchase results to
	 * whichever helper is current.
	 */
	private IabHelper mHelper;
	
	/**
	 * Convenience form of initialization that passes no completion callback.
	 */
	public void InitXmw(Context con, boolean isLandScape) {
		InitXmw(con,null, isLandScape);
	}

	/**
	 * Order matters here. Orientation, resource context, mcontext and the Handler are set before
	 * any request is sent, because every reply posts to mHandler. The channel comes from the APK,
	 * the app id and game version from manifest meta-data, and then several asynchronous requests
	 * fire. initCallBack gets 0 as soon as these requests are sent, not when they answer. It gets
	 * 1 only when the package lookup throws NameNotFoundException.
	 */
	public void InitXmw(Context con, XmwIDispatcherCallback initCallBack,
			boolean isLandScape) {
		XmwTimeData.getInstance().islandscape = isLandScape;
		XmwR.conR = con;
		mcontext = con;
		// Must come before any network call, because showMessage and every response handler post
		// through mHandler.
		mHandler = createHandler();
		logger = AppEventsLogger.newLogger(con);
		XmwTimeData.getInstance().PackageName = con.getPackageName();
		XmwTimeData.getInstance().PackageName_bak = con.getPackageName();
		try {
			// The channel id is taken from a marker entry inside the APK's META-INF directory;
			// getXmwChannelFromApk falls back to 1001 when no such entry exists.
			XmwTimeData.getInstance().agent_id = getXmwChannelFromApk(con, "channel");
			ApplicationInfo appInfo = con.getPackageManager()
					.getApplicationInfo(con.getPackageName(),
							PackageManager.GET_META_DATA);
			// The app id from the manifest meta-data becomes client_id in nearly every later
			// request, so it must be set before any of them.
			XmwTimeData.getInstance().OAppId = appInfo.metaData.getString("XMWAPPID");

			XmwTimeData.getInstance().GameVersion = appInfo.metaData
					.getString("XMWVERSION");

			// The session id fetched once here is sent with every SendEvent call for this run.
			XmwTimeData.getInstance().sessionID = DeviceUtil.getInstance().getSessionID(mcontext);
			PackageManager manager = con.getPackageManager();
			PackageInfo info = manager.getPackageInfo(con.getPackageName(), 0);
			// The installed versionCode is what updataVersion compares against the server's
			// gameversion.
			XmwTimeData.getInstance().versionCode = info.versionCode;
			// Starts the update check. Its reply posts message 4 to show the upgrade prompt, or
			// message 5 to fetch the announcement instead.
			updataVersion(XmwTimeData.getInstance().OAppId,XmwTimeData.getInstance().agent_id, XmwTimeData.getInstance().versionCode);
			getSdkType(con);
			sendActive(XmwTimeData.getInstance().OAppId, DeviceUtil.getInstance().IMEI(con),
					XmwTimeData.getInstance().agent_id);

			// Sends analytics events 1 and 2 through SendEvent, both tagged with the session id
			// read above.
			SendAppStart();
			SendAppActive();

			XMWPrestener.getInstance(con).initJRTT(con);

			if (initCallBack != null) {
				initCallBack.onFinished(0, "SDK初始化完成！");
			}

		} catch (PackageManager.NameNotFoundException e) {
			if (initCallBack != null) {
				initCallBack.onFinished(1, "SDK初始化异常！");
			}
			e.printStackTrace();
		}

		// Sits outside the try block, so the config fetch runs even when the package lookup
		// failed.
		requestConfig();
	}

	/**
	 * The callback stored here is invoked with code 1 when the exit dialog's switch-account button
	 * is tapped, so it must be set before exitMethod can reach that path.
	 */
	public void setChangeUserCallBack(XmwIDispatcherCallback call) {
		changeUserCallback = call;
	}

	/**
	 * Posts the app and channel ids to /config. Only an HTTP 200 reply is applied: feature
	 * switches go to XmwConfigData, while the Google Play key, support email and Adjust event
	 * tokens go to XmwTimeData. Any other status leaves every earlier value in place.
	 */
	private void requestConfig() {
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		params.put("agent_id", XmwTimeData.getInstance().agent_id);
		http.Bpost(XmwTimeData.getInstance().ahost + "/config", params,
				new StringResponseHandler() {
					@Override
					protected void onResponse(String content, URL url, int code) {
						Log.e("all_content", content);
						switch (code) {
						case 200:
							try {
								JSONObject jsonObject = new JSONObject(content);
								// Missing keys become empty strings, except buoy, which defaults
								// to 0 (floating window hidden), changeuser, which defaults to 1,
								// and deny_xmbpay, which defaults to 0.
								XmwConfigData.getInstance().real_name_auth = jsonObject.optString("real_name_auth","");
								XmwConfigData.getInstance().force_real_name_auth = jsonObject.optString("force_real_name_auth", "");
								XmwTimeData.getInstance().base64EncodedPublicKey = jsonObject.optString("google_pay_key","");
								XmwTimeData.getInstance().is_show_valid_mobile = jsonObject.optInt("is_valid_mobile",0);
								XmwConfigData.getInstance().buoy = jsonObject.optString("buoy", "0");
								XmwConfigData.getInstance().changeUser= jsonObject.optString("changeuser", "1");
								XmwConfigData.getInstance().deny_xmbpay = jsonObject.optString("deny_xmbpay", "0");

								// The contact and adjust sections are nested objects. optString
								// returns their JSON text, which is parsed again here; when a
								// section is absent the text "{}" is parsed, so its keys fall back
								// to defaults instead of throwing.
								JSONObject contact = new JSONObject(jsonObject.optString("contact", "{}"));
								XmwTimeData.getInstance().kf_email = contact.optString("email","");
								Log.e("kf-email",contact.optString("email", ""));

								JSONObject adjust = new JSONObject(jsonObject.optString("adjust", "{}"));
								// Each Adjust token uses its current value as the fallback, so a
								// key missing from this reply keeps whatever was set before.
								XmwTimeData.getInstance().app_token = adjust.optString("adjust_app_token",XmwTimeData.getInstance().app_token);
								XmwTimeData.getInstance().environment = adjust.optString("adjust_environment",XmwTimeData.getInstance().environment);
								XmwTimeData.getInstance().active_event_token = adjust.optString("adjust_active_event_token",XmwTimeData.getInstance().active_event_token);
								XmwTimeData.getInstance().login_event_token = adjust.optString("adjust_login_event_token",XmwTimeData.getInstance().login_event_token);
								XmwTimeData.getInstance().regist_event_token = adjust.optString("adjust_regist_event_token",XmwTimeData.getInstance().regist_event_token);
								XmwTimeData.getInstance().pay_event_token = adjust.optString("adjust_pay_event_token",XmwTimeData.getInstance().pay_event_token);
								XmwTimeData.getInstance().currency = adjust.optString("adjust_currency",XmwTimeData.getInstance().currency);
								// new_app_token reads the same adjust_app_token key as app_token,
								// and getOrder sends it in the Adjust payload.
								XmwTimeData.getInstance().new_app_token = adjust.optString("adjust_app_token",XmwTimeData.getInstance().new_app_token);
								XmwTimeData.getInstance().registration = adjust.optString("adjust_registration_token",XmwTimeData.getInstance().registration);
								XmwTimeData.getInstance().next_day_login = adjust.optString("adjust_next_day_login_token",XmwTimeData.getInstance().next_day_login);
								XmwTimeData.getInstance().three_days_login = adjust.optString("adjust_3_days_login_token",XmwTimeData.getInstance().three_days_login);
								XmwTimeData.getInstance().seven_days_login = adjust.optString("adjust_7_days_login_token",XmwTimeData.getInstance().seven_days_login);
								XmwTimeData.getInstance().ActiveNew = adjust.optString("adjust_activenew_token",XmwTimeData.getInstance().ActiveNew);
								XmwTimeData.getInstance().newRole_pack = adjust.optString("adjust_newrole_pack_token",XmwTimeData.getInstance().newRole_pack);
								XmwTimeData.getInstance().newRole_month = adjust.optString("adjust_newrole_month_token",XmwTimeData.getInstance().newRole_month);
								XmwTimeData.getInstance().newRole_supremacy = adjust.optString("adjust_newrole_supremacy_token",XmwTimeData.getInstance().newRole_supremacy);
								XmwTimeData.getInstance().newRole_tutorial = adjust.optString("adjust_newrole_tutorial_token",XmwTimeData.getInstance().newRole_tutorial);

								XmwTimeData.getInstance().Vip3 = adjust.optString("adjust_vip3_token",XmwTimeData.getInstance().Vip3);
								XmwTimeData.getInstance().Vip5 = adjust.optString("adjust_vip5_token",XmwTimeData.getInstance().Vip5);
								XmwTimeData.getInstance().Vip7 = adjust.optString("adjust_vip7_token",XmwTimeData.getInstance().Vip7);
								XmwTimeData.getInstance().Vip10 = adjust.optString("adjust_vip10_token",XmwTimeData.getInstance().Vip10);
								XmwTimeData.getInstance().Vip15 = adjust.optString("adjust_vip15_token",XmwTimeData.getInstance().Vip15);
								XmwTimeData.getInstance().Vip18 = adjust.optString("adjust_vip18_token",XmwTimeData.getInstance().Vip18);

								// After the merge, these event tokens are checked one by one, and
								// any that is still empty gets a fixed default token name. This
								// way the VIP, tutorial and login events are always built from a
								// non-empty string.
								if (XmwTimeData.getInstance().new_app_token.isEmpty()) {
									XmwTimeData.getInstance().new_app_token = "YOUR_ADJUST_APP_TOKEN";
								}
								if (XmwTimeData.getInstance().registration.isEmpty()) {
									XmwTimeData.getInstance().registration = "YOUR_REGISTRATION_EVENT_TOKEN";
								}
								if (XmwTimeData.getInstance().next_day_login.isEmpty()) {
									XmwTimeData.getInstance().next_day_login = "YOUR_NEXT_DAY_LOGIN_EVENT_TOKEN";
								}
								if (XmwTimeData.getInstance().three_days_login.isEmpty()) {
									XmwTimeData.getInstance().three_days_login = "YOUR_THREE_DAYS_LOGIN_EVENT_TOKEN";
								}
								if (XmwTimeData.getInstance().seven_days_login.isEmpty()) {
									XmwTimeData.getInstance().seven_days_login = "YOUR_SEVEN_DAYS_LOGIN_EVENT_TOKEN";
								}
								if (XmwTimeData.getInstance().ActiveNew.isEmpty()) {
									XmwTimeData.getInstance().ActiveNew = "YOUR_ACTIVE_NEW_EVENT_TOKEN";
								}
								if (XmwTimeData.getInstance().newRole_pack.isEmpty()) {
									XmwTimeData.getInstance().newRole_pack = "YOUR_NEWROLE_PACK_EVENT_TOKEN";
								}
								if (XmwTimeData.getInstance().newRole_month.isEmpty()) {
									XmwTimeData.getInstance().newRole_month = "YOUR_NEWROLE_MONTH_EVENT_TOKEN";
								}
								if (XmwTimeData.getInstance().newRole_supremacy.isEmpty()) {
									XmwTimeData.getInstance().newRole_supremacy = "YOUR_NEWROLE_SUPREMACY_EVENT_TOKEN";
								}
								if (XmwTimeData.getInstance().newRole_tutorial.isEmpty()) {
									XmwTimeData.getInstance().newRole_tutorial = "YOUR_NEWROLE_TUTORIAL_EVENT_TOKEN";
								}
								if (XmwTimeData.getInstance().Vip3.isEmpty()) {
									XmwTimeData.getInstance().Vip3 = "YOUR_VIP3_EVENT_TOKEN";
								}
								if (XmwTimeData.getInstance().Vip5.isEmpty()) {
									XmwTimeData.getInstance().Vip5 = "YOUR_VIP5_EVENT_TOKEN";
								}
								if (XmwTimeData.getInstance().Vip7.isEmpty()) {
									XmwTimeData.getInstance().Vip7 = "YOUR_VIP7_EVENT_TOKEN";
								}
								if (XmwTimeData.getInstance().Vip10.isEmpty()) {
									XmwTimeData.getInstance().Vip10 = "YOUR_VIP10_EVENT_TOKEN";
								}
								if (XmwTimeData.getInstance().Vip15.isEmpty()) {
									XmwTimeData.getInstance().Vip15 = "YOUR_VIP15_EVENT_TOKEN";
								}
								if (XmwTimeData.getInstance().Vip18.isEmpty()) {
									XmwTimeData.getInstance().Vip18 = "YOUR_VIP18_EVENT_TOKEN";
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

							break;

						default:
							break;
						}
					}
				});

	}

	/**
	 * Turns both an absent key and an explicit JSON null into Java null; otherwise returns the
	 * value's string form. Being static, it needs no instance and no initialization.
	 */
	public static String optString(JSONObject json,String key){
		if (json.isNull(key))
			return null;
		else
			return json.optString(key, null);
	}

	/**
	 * Called only from the getSdkType reply, with true when the server's one_key is 0.
	 */
	private void setOneKey(boolean OneKey){
		XmwTimeData.getInstance().isonekey = OneKey;
	}

	/**
	 * 调用登陆接口
	 * 
	 * @param con
	 *            上下文
	 * @param callback
	 *            返回接口
	 */
	public void invokeLogin(Context con, XmwIDispatcherCallback callback,boolean isLandScape) {
	    // Records analytics event 7 (SDK loaded, sent with isstate=1) before opening the login
	    // screen.
	    SendLoadSDK();
		invokeLogin(con, callback, isLandScape, 123);
	}

	/**
	 * Stores the callback both as curcallback and as LoginCallback; checkByXMWServer reports later
	 * login results through LoginCallback. When isLoginShow is already true, no login screen is
	 * started.
	 */
	private void invokeLogin(Context con, XmwIDispatcherCallback callback,boolean isLandScape, int themeStyle) {
		curcallback = callback;
		LoginCallback = callback;
		if (!XmwTimeData.getInstance().isLoginShow) {// 如果不影藏
			Log.i(TAG, "invokeLogin--启动Login画面");
			//启动页面
			Bundle bundle = new Bundle();
			// Orientation travels to XmwLoginActivity as an intent extra, separate from the
			// islandscape value stored during initialization.
			bundle.putBoolean("isLandScape", isLandScape);
			System.out.println("OAppId1="+XmwTimeData.getInstance().OAppId);
			Intent intent = new Intent(con, XmwLoginActivity.class);
			intent.putExtras(bundle);
			con.startActivity(intent);
		}
	}

	/**
	 * 支付接口
	 * 
	 * @param con
	 *            上下文
	 * @param callback
	 *            返回接口
	 * @param payinfo
	 *            支付所需实体类
	 */
	public void invokePay(Context con, XmwIDispatcherCallback callback,PayInfo payinfo) {
		payMethod(con, callback, payinfo);
	}

	/**
	 * Keeps payinfo in the payInfo field for later screens, and points the resource context at
	 * con. When the isXmwPay switch is on, the in-house PayActivity opens directly with paysort 1;
	 * otherwise the server chooses the route.
	 */
	private void payMethod(Context con, XmwIDispatcherCallback callback,PayInfo payinfo) {
		curcallback = callback;
		payInfo = payinfo;
		XmwR.conR = con;
		Log.i(TAG, "invokePay----启动Pay画面");
		if (XmwConfigData.getInstance().isXmwPay) {
			XmwPay(con, 1);
		} else {// 本地支付
			SetPayType(con, callback, payinfo);
		}
	}

	/**
	 * Asks /getpaysort which payment route to use and caches the wallet's name, icon, link,
	 * description and package. paysort 1, 3 and 5 create an order for google, walletpay and paypal
	 * respectively; 2 and 4 open PayActivity; any other value does nothing. For example, a reply
	 * of {"paysort":3} marks the payment as walletpay and calls getOrder.
	 */
	private void SetPayType(final Context con,
			final XmwIDispatcherCallback callback, final PayInfo payInfo) {
		Log.e(TAG, "SetPayType====>");
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("clientid", XmwTimeData.getInstance().OAppId);
		http.Bget(XmwTimeData.getInstance().ahost + "/getpaysort", params, new StringResponseHandler() {
					@Override
		protected void onResponse(String content, URL url, int code) {
			Log.e("payType_content:", content);
			if (code == 200) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					// A reply that has no paysort field defaults to 1, the Google route.
					XmwTimeData.getInstance().paysort = jsonObject.optInt("paysort",1);
					XmwTimeData.getInstance().wallet_icon = jsonObject.optString("wallet_icon", XmwTimeData.getInstance().wallet_icon);
					XmwTimeData.getInstance().wallet_name = jsonObject.optString("wallet_name", XmwTimeData.getInstance().wallet_name);
					XmwTimeData.getInstance().wallet_downlink = jsonObject.optString("wallet_downlink", XmwTimeData.getInstance().wallet_downlink);
					XmwTimeData.getInstance().wallet_desc = jsonObject.optString("wallet_desc", XmwTimeData.getInstance().wallet_desc);
					XmwTimeData.getInstance().wallet_packagename = jsonObject.optString("wallet_packagename", XmwTimeData.getInstance().wallet_packagename);

					Log.e("SetPayType--", "PaySort = "+ XmwTimeData.getInstance().paysort);
					if (XmwTimeData.getInstance().paysort == 1) {
						payInfo.setPayment("google");
						getOrder(con, callback, payInfo);
					} else if (XmwTimeData.getInstance().paysort == 2) {
						XmwPay(con, XmwTimeData.getInstance().paysort);
					} else if (XmwTimeData.getInstance().paysort == 3) {
						payInfo.setPayment("walletpay");
						getOrder(con, callback, payInfo);
					} else if (XmwTimeData.getInstance().paysort == 4) {
						XmwPay(con, XmwTimeData.getInstance().paysort);
					}else if(XmwTimeData.getInstance().paysort ==5){
						payInfo.setPayment("paypal");
						getOrder(con, callback, payInfo);
					}
				} catch (JSONException e) {
					// Payment log type 4 with state "0" records that the pay-type reply could not
					// be parsed.
					XmwMatrix.getInstance().PayInGame(4, "0");
					e.printStackTrace();
				}
			}else{
				payInfo.setPayment("google");
				getOrder(con, callback, payInfo);
			}

		}
	});
	}

	/**
	 * Opens the in-house pay screen. ispandapay is always true on this path, and paysort is passed
	 * through unchanged.
	 */
	private void XmwPay(Context con, int paysort) {
		Intent intent = new Intent(con, PayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("ispandapay", true);
		bundle.putInt("paysort", paysort);
		intent.putExtras(bundle);
		con.startActivity(intent);
	}

	/**
	 * Creates an order and hands it to the chosen payment route. One timestamp string is used both
	 * for Tools.signorder and for the timestamp parameter, so both carry the same value. An Adjust
	 * server-to-server payload is attached only when gps_adid is known. A reply carrying a serial
	 * leads to GooglePay, WalletPay or PayPal, depending on payInfo.payment.
	 */
	private void getOrder(final Context con,
			final XmwIDispatcherCallback callback, final PayInfo payInfo) {

		// The "order being created" notice is a toast through Handler message 7, not a dialog.
		showMessage("订单生成中...");

		// android_id is refreshed here because the Adjust payload below includes it.
		XmwTimeData.getInstance().android_id = Settings.Secure.getString(con.getContentResolver(),Settings.Secure.ANDROID_ID);
		String time = com.calribex.util.Tools.GetTimeNew();
		payInfo.setSign(com.calribex.util.Tools.signorder(payInfo, false, time));
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		// A null or blank channel id is left out of the request instead of being sent empty.
		if (XmwTimeData.getInstance().agent_id != null
				&& !XmwTimeData.getInstance().agent_id
				.equalsIgnoreCase("")) {
			params.put("agent_id", XmwTimeData.getInstance().agent_id);
		}
		if (XmwTimeData.getInstance().gps_adid != null) {
			JSONObject js_adjust = new JSONObject();
			try {
				js_adjust.put("app_token", XmwTimeData.getInstance().new_app_token);
				js_adjust.put("event_token",XmwTimeData.getInstance().ActiveNew);
				js_adjust.put("s2s", "1");
				js_adjust.put("gps_adid",XmwTimeData.getInstance().gps_adid);
				js_adjust.put("created_at",com.calribex.util.Tools.GetTimeNow());
				js_adjust.put("android_id", XmwTimeData.getInstance().android_id);
				// revenue is the order amount, expressed in the currency that requestConfig loaded
				// from the adjust section.
				js_adjust.put("revenue", payInfo.amount);
				js_adjust.put("currency", XmwTimeData.getInstance().currency);
				js_adjust.put("environment", XmwTimeData.getInstance().environment);

				params.put("adjust", js_adjust.toString());
				Log.e("adjust_object", js_adjust.toString());
			} catch (JSONException e1) {
				XmwMatrix.getInstance().PayInGame(4, "0");
				e1.printStackTrace();
			}
		}

		params.put("account", XmwTimeData.getInstance().account);
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		params.put("amount", payInfo.getAmount());
		params.put("payment", payInfo.payment);
		params.put("timestamp", time);
		params.put("purchase_serial", payInfo.getPurchase_serial());
		params.put("sign", payInfo.getSign());
		http.Bpost(XmwTimeData.getInstance().ahost + "/orders", params,
				new StringResponseHandler() {

					@Override
					public void onResponse(String content, URL url, int code) {
						// Dismisses the main spinner, through XmwMatrix's instance, before any
						// outcome is examined.
						XmwMatrix.getInstance().disprogress();
						Log.e("content eee:", content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							// Codes 1001 and 1002 come from the HTTP helper and map to the timeout
							// and connection-failure strings. The JSON parse above runs before
							// this check, so an unparsable body goes to the catch block instead.
							if (code == 1001) {
								showMessage(con.getResources().getString(
										XmwR.string.xmw_request_timed_out));
							} else if (code == 1002) {
								showMessage(con.getResources().getString(
										XmwR.string.xmw_network_connection_failed));

							} else {
								String order_serial_tem = jsonObject.optString(
										"serial", "");

								String amount = jsonObject
										.optString("amount");
								// productid is the SKU used by the Google and wallet routes; it
								// defaults to 1001 when the reply lacks it.
								XmwTimeData.getInstance().productid = jsonObject
										.optString("productid", "1001");
								payInfo.purchase_serial = order_serial_tem;
								// An empty serial means the order was refused. The reply's
								// error_description is appended to the pay-error toast, and a type
								// 4 failure is logged.
								if ("".equalsIgnoreCase(order_serial_tem)) {
									String error_description = jsonObject
											.optString("error_description", "");
									showMessage(con.getResources()
											.getString(
													XmwR.string.xmw_pay_except)
											+ error_description);
									XmwMatrix.getInstance().PayInGame(4, "0");

								}

								System.out.println("order id:"
										+ order_serial_tem);

								
								// Logs the serial as payment type 5 even when it is empty, and
								// only then returns for the failure case.
								XmwMatrix.getInstance().PayInGame(5,order_serial_tem);
								if ("".equalsIgnoreCase(order_serial_tem)) {
									return;
								}
								// The route chosen in SetPayType decides the hand-off: google and
								// walletpay use the SKU and serial, while PayPal reads the serial
								// that was stored back into payInfo just above.
								if (payInfo.payment.equals("google")) {
									GooglePay(con, amount, order_serial_tem,XmwTimeData.getInstance().productid);
								} else if (payInfo.payment
										.equals("walletpay")) {
									WalletPay(con, amount, order_serial_tem,XmwTimeData.getInstance().productid);
								} else if (payInfo.payment.equals("paypal")) {
						
									PayPal(con,payInfo);
								}
							}
						} catch (Exception e2) {
							// Any exception in the reply handling logs a type 4 failure, shows the
							// server-failure toast and sends a log entry tagged with the order
							// step.
							XmwMatrix.getInstance().PayInGame(4, "0");
							showMessage(con.getResources().getString(
									XmwR.string.xmw_server_failed));
							e2.printStackTrace();
							XmwLog.sendLog(con, "获取订单", e2.toString());
						}

					}
				});

	}

	/**
	 * Builds a fresh billing helper with the public key from /config. Once setup succeeds, it
	 * opens GooglePayActivity with the amount, the order serial as payload, and the SKU. A failed
	 * setup posts message 42 carrying the billing error text.
	 */
	private void GooglePay(final Context con, final String amount,
			final String payload,final String sku) {
		
		String base64EncodedPublicKey = XmwTimeData.getInstance().base64EncodedPublicKey;
		if (mHelper != null) {
			mHelper.dispose();
		}
	    mHelper = new IabHelper(con, base64EncodedPublicKey);
	    Log.d("GooglePay", "Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
	            Log.d("GooglePay", "Setup finished.");
	            if (!result.isSuccess()) {
	            	Message msg = new Message();
					msg.what = 42;
					msg.obj = result.getMessage();
					mHandler.sendMessage(msg);
	            } else {
	            	Intent intent = new Intent(con, GooglePayActivity.class);
	    			intent.putExtra("amount", amount);
	    			intent.putExtra("payload", payload);
	    			intent.putExtra("sku", sku);
	    			con.startActivity(intent);
	            }
	         }
	      });
	}



	/**
	 * The PayPal route passes the Paypal_url from XmwTimeData, the order serial set by getOrder,
	 * and the amount; pay_type is always "1".
	 */
	private void PayPal(Context con, PayInfo payInfo){
		Intent PayPal_intent = new Intent(con,PayPalActivity.class);
		PayPal_intent.putExtra("paypal_url", XmwTimeData.getInstance().Paypal_url);
		PayPal_intent.putExtra("order_serial",payInfo.purchase_serial);
		PayPal_intent.putExtra("amount",payInfo.amount);
		PayPal_intent.putExtra("pay_type","1");
		con.startActivity(PayPal_intent);
	}

	/**
	 * If the wallet app is not installed, builds an install dialog from the wallet data cached by
	 * SetPayType. Its button opens the wallet's Play Store page only after billing setup succeeds.
	 * If the wallet is installed, it starts the wallet's activity with the order data, again only
	 * after billing setup succeeds. Either way, a setup failure posts message 42.
	 */
	private void WalletPay(final Context con, final String amount,
			final String payload,final String sku) {


		if (!com.calribex.util.Tools.hasApplication(con,XmwTimeData.getInstance().wallet_packagename)) {
			final XmwInstallTipDialog ad = new XmwInstallTipDialog(
					mcontext);
			String appName = XmwTimeData.getInstance().wallet_name;
			if (appName != null && !appName.equals("")) {
				ad.setAppName(appName);
			}
			ad.setAppName(XmwTimeData.getInstance().wallet_name);
			ad.setAppIcon(XmwTimeData.getInstance().wallet_icon);
			ad.setMessage(XmwTimeData.getInstance().wallet_desc);
			ad.setPositiveButton(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String base64EncodedPublicKey = XmwTimeData.getInstance().base64EncodedPublicKey;
					if (mHelper != null) {
						mHelper.dispose();
					}
					mHelper = new IabHelper(con, base64EncodedPublicKey);
					Log.d("GooglePay", "Starting setup.");
					mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
						public void onIabSetupFinished(IabResult result) {
				            Log.d("GooglePay", "Setup finished.");
				            if (!result.isSuccess()) {
				            	Message msg = new Message();
								msg.what = 42;
								msg.obj = result.getMessage();
								mHandler.sendMessage(msg);
				            } else {
				            	// The install dialog is dismissed only on successful setup; on
				            	// failure it stays open behind the error dialog.
				            	ad.dismiss();
				            	
				            	launchAppDetail(con,XmwTimeData.getInstance().wallet_packagename);
				            }
				         }
				      });
				}
			});
			
		} else {
			
			String base64EncodedPublicKey = XmwTimeData.getInstance().base64EncodedPublicKey;
			if (mHelper != null) {
				mHelper.dispose();
			}
		    mHelper = new IabHelper(con, base64EncodedPublicKey);
		    Log.d("GooglePay", "Starting setup.");
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
		            Log.d("GooglePay", "Setup finished.");
		            if (!result.isSuccess()) {
		            	Message msg = new Message();
						msg.what = 42;
						msg.obj = result.getMessage();
						mHandler.sendMessage(msg);
		            } else {
		            	// 启动钱包应用完成支付
		            	Intent i = new Intent();
		    			// The target activity is built as the wallet package name plus
		    			// ".MainActivity", so that class must exist in the wallet app.
		    			ComponentName cn = new ComponentName(
		    					XmwTimeData.getInstance().wallet_packagename,
		    					XmwTimeData.getInstance().wallet_packagename + ".MainActivity");
		    			i.putExtra("payload", payload);
		    			i.putExtra("amount", amount);
		    			i.putExtra("sku", sku);
		    			// isComeGame="1" is sent together with the order serial (as payload), the
		    			// amount and the SKU.
		    			i.putExtra("isComeGame", "1");
		    			i.setComponent(cn);
		    			// Starts the activity from mcontext rather than from the con passed in.
		    			mcontext.startActivity(i);
		            }
		         }
		      });
		}
	}

	/**
	 * 进入商店应用详情界面
	 * 
	 * @param context
	 *            上下文
	 * @param appPkg
	 *            应用程序包名信息
	 */
	private void launchAppDetail(Context context, String appPkg) {
		// An empty package name returns silently. Any exception while starting the store page,
		// such as no Play Store app being present, shows the "Jump Fail" toast instead.
		try {
			if (TextUtils.isEmpty(appPkg))
				return;
			Uri uri = Uri.parse("market://details?id=" + appPkg);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);

			// Pinning the intent to the Play Store package stops other market handlers from
			// catching the link; NEW_TASK allows starting it from a non-Activity context.
			intent.setPackage("com.android.vending");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			showMessage("Jump Fail");
		}
	}

	/**
	 * 关闭整个SDK
	 * 
	 * @param con
	 *            上下文
	 */
	public void closeXmw(Context con) {
		// In fused mode (isRonghe) nothing is reset. Otherwise the access token and the
		// login-shown flag are cleared and the floating window is hidden. con is not read.
		if (!isRonghe) {
			XmwTimeData.getInstance().access_token = "";
			XmwTimeData.getInstance().isLoginShow = false;
			dismissXMWFloating();
		}
	}

	/**
	 * 退出整个SDK
	 * 
	 * @param con
	 *            上下文
	 * @param exitcallback返回接口
	 */
	private void exitMethod(final Activity con,
			final XmwIDispatcherCallback exitcallback) {
		Log.e("XmwMatrix_all", "调用退出");
		// Builds the exit confirmation. The positive button closes the SDK and reports 0, and the
		// negative button has no action of its own. The handlers attached below replace the
		// behaviour of the dialog's views.
		final ConAlertDialog exitDialog = new ConAlertDialog(con, XmwR.style.xmw_AlertDialog_new) {
			
			@SuppressWarnings("deprecation")
			@Override
			protected void onPositiveButton() {
				closeXmw(con);
				exitcallback.onFinished(0, "退出游戏");
			}
			
			@Override
			protected String content() {
				return con.getResources().getString(
						XmwR.string.xmw_isok_exit_game);
			}
			
			@Override
			protected String Title() {
				return con.getResources().getString(
						XmwR.string.xmw_exit_game);
			}
			
			@Override
			protected String Positivetext() {
				return con.getResources().getString(
						XmwR.string.xmw_exit_game);
			}
			
			@Override
			protected String Negativetext() {
				return con.getResources().getString(
						XmwR.string.xmw_later_on);
			}
			
			@SuppressWarnings("deprecation")
			@Override
			protected void NegativeButton() {
				
			}

		};

		// The exit button closes the SDK, reports 0 with "Exit", and dismisses the dialog.
		exitDialog.exitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeXmw(con);
				exitcallback.onFinished(0, "Exit");
				exitDialog.dismiss();
			}
		});
		
        
        // isUI_qiehuan chooses what the second button does. When set, it switches account: it
        // stores isqiehuan=1, closes the SDK and reports 1 to changeUserCallback. When not set, it
        // is relabelled "later" and reports 2. exitXMW always clears the flag before calling here.
        if (isUI_qiehuan) {
			exitDialog.qiehuanView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					SharedPreferences sp = con.getSharedPreferences("xmw",
							Context.MODE_PRIVATE);
					sp.edit().putString("isqiehuan", "1").commit();
					closeXmw(con);
					// changeUserCallback must have been set through setChangeUserCallBack before
					// this button can be tapped.
					changeUserCallback.onFinished(1, "切换账号");
					exitDialog.dismiss();
				}
			});
		}else{
			
			if(exitDialog.qiehuanView!=null){
				exitDialog.qiehuanView.setText(con.getResources().getString(
						XmwR.string.xmw_later_on));
			}
			
			
			exitDialog.qiehuanView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					exitcallback.onFinished(2, "Exit");
					exitDialog.dismiss();
				}
			});
		}
		
		// The close icon counts as cancelling the exit and reports code 2, the same as the "later"
		// button.
		exitDialog.alert_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				exitcallback.onFinished(2, "取消退出");
				exitDialog.dismiss();
			}
		});
		
	}

	/**
	 * Public exit entry. The callback receives 0 when the user exits and 2 when they cancel.
	 */
	public void exitXMW(Activity con, XmwIDispatcherCallback exitcallback) {
		isUI_qiehuan = false;
		exitMethod(con, exitcallback);
	}

	/**
	 * 切换账号
	 *
	 * @param call
	 *            注销回调
	 */
	public void logoutXMW(Activity con, XmwIDispatcherCallback call) {
		// Stores the logout callback, writes isqiehuan=1 to the xmw preferences, clears the token
		// and runs closeXmw. It reports 0 on success, or 1 if any of these steps throws.
		logoutCallback = call;
		try {

			SharedPreferences sp = con.getSharedPreferences("xmw",Context.MODE_PRIVATE);
			sp.edit().putString("isqiehuan", "1").commit();

			XmwTimeData.getInstance().access_token = "";

			closeXmw(con);
			logoutCallback.onFinished(0, "登出");
		} catch (Exception e) {
			logoutCallback.onFinished(1, "登出异常!");
		}
	}

	public void logoutXMW(Context con, XmwIDispatcherCallback call) {
		// con must actually be an Activity, because the cast happens before the try block.
		logoutXMW((Activity) con, call);
	}

	/**
	 * 打开浮动窗口
	 */
	public void showXMWFloating() {
		// The floating window is created lazily from mcontext on the first show.
		if (floatDialog == null){
			floatDialog = new FloatDialog(mcontext);
		}
		// The buoy switch from /config decides the outcome: "1" shows the window (message 40) and
		// "0" hides it (message 41). Any other value posts nothing.
		if (XmwConfigData.getInstance().buoy.equals("1")) {
			mHandler.sendEmptyMessage(40);
		} else if (XmwConfigData.getInstance().buoy.equals("0")) {
			mHandler.sendEmptyMessage(41);
		}
	}

	/**
	 * 关闭悬浮窗口
	 */
	public void dismissXMWFloating() {
		// Posts the hide message only when a window exists, because message 41 dereferences
		// floatDialog.
		if (floatDialog != null) {
			mHandler.sendEmptyMessage(41);
		}
	}

	/**
	 * 判断当前正在运行Activity的类名
	 */
	public String getActivityName(Context c) {
		// Reads the top activity of the most recent task. getRunningTasks is deprecated, and on
		// newer Android it may report only the caller's own tasks; get(0) throws if the list comes
		// back empty.
		ActivityManager am = (ActivityManager) c
				.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cinfo = am.getRunningTasks(1).get(0).topActivity;
		return cinfo.getClassName();
	}

	/**
	 * 发送激活统计
	 * 
	 * @param client_id
	 *            产品ID
	 * @param imei
	 *            设备号
	 * @param agent_id
	 *            渠道
	 */
	private void sendActive(String client_id, String imei, String agent_id) {
		System.out.println("发送统计！");
		// Posts the client id, IMEI and channel to the activation address. On a 200 reply it
		// tracks the Adjust activation event. The delivery statistic is sent right after without
		// waiting for this reply.
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("client_id", client_id);
		params.put("imei", imei);
		params.put("agent_id", agent_id);
		http.Bpost(active_url, params, new StringResponseHandler() {

			@Override
			protected void onResponse(String content, URL url, int code) {
				System.out.println("code:" + code + " content:" + content);
				switch (code) {
				case 200:
					// Uses whatever active_event_token XmwTimeData holds when the reply arrives,
					// which may be before or after requestConfig has updated it.
					AdjustEvent event = new AdjustEvent(
							XmwTimeData.getInstance().active_event_token);
					Adjust.trackEvent(event);
					System.out.println("统计成功!-new_active");

					break;

				default:
					break;
				}
			}
		});
		sendTftj();
	}

	/**
	 * 投放统计
	 */
	private void sendTftj() {
		// The tftj flag defaults to true and is stored as false only after a 200 reply. Until one
		// arrives, every initialization resends the statistic; after that it is never sent again.
		boolean tftj = WKSPUtil.getBoolean(mcontext, "tftj", true);
		if (tftj) {
			XmwLog.i("投放统计..");

			AsyncHttpConnection http = AsyncHttpConnection.getInstance();
			ParamsWrapper params = new ParamsWrapper();
			params.put("imei", DeviceUtil.getInstance().IMEI(mcontext));
			params.put("mac", DeviceUtil.getInstance().MAC1(mcontext));
			params.put("ip", DeviceUtil.getInstance().IP(mcontext));
			// Uses the plain get call rather than Bget, sending the IMEI, MAC and IP to the
			// tftj_url held in XmwTimeData.
			http.get(XmwTimeData.getInstance().tftj_url, params,
					new StringResponseHandler() {

						@Override
						protected void onResponse(String content, URL url,
								int code) {
							XmwLog.i("sendTftj_code:" + code + " content:"
									+ content);
							if (code == 200) {
								WKSPUtil.putBoolean(mcontext, "tftj", false);
								XmwLog.i("投放统计成功！");
							}
						}
					});
		}
	}

	/**
	 * 获取渠道信息
	 */
	private String getXmwChannelFromApk(Context context, String channelKey) {
		// Opens the installed APK as a zip file and takes the first entry whose name starts with
		// META-INF/ followed by channelKey. The channel is everything after the first '#'. For
		// example, META-INF/channel#2034 gives 2034, while META-INF/channel with no '#' gives the
		// default 1001.
		ApplicationInfo appinfo = context.getApplicationInfo();
		String sourceDir = appinfo.sourceDir;
		String key = "META-INF/" + channelKey;
		String ret = "";
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<? extends ZipEntry> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String entryName = entry.getName();
				if (entryName.startsWith(key)) {
					ret = entryName;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The zip is closed in finally, so a read error part-way through still releases the
			// file; an IOException simply leaves ret empty.
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		String[] split = ret.split("#");
		String channel = "1001";
		if ((split != null) && (split.length >= 2)) {
			// substring keeps everything after the first '#', including any later '#'; for
			// example, META-INF/channel#20#b gives 20#b, whereas split[1] would give only 20.
			channel = ret.substring(split[0].length() + 1);
		}
		return channel;
	}

	/**
	 * Queries /versions and on 200 sets three switches. simple=0 means the full SDK, one_key=0
	 * turns on one-key login, and deny_xmbpay=0 allows in-house currency pay. sdkType is also
	 * saved in the yxq_xmw_info preferences so it is available on the next launch. The exit banner
	 * image and link fall back to built-in defaults when missing.
	 */
	private void getSdkType(final Context con) {
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		if (XmwTimeData.getInstance().agent_id != "") {
			params.put("agent_id", XmwTimeData.getInstance().agent_id);
		}
		http.Bget(XmwTimeData.getInstance().ahost + "/versions", params,
				new StringResponseHandler() {

					@Override
					protected void onResponse(String content, URL url, int code) {
						System.out.println("getSdkType-code:::"+code);
						switch (code) {
						case 200:
							try {
								JSONObject jsonObject = new JSONObject(content);
								// All three flags default to 0 when absent, which means full SDK,
								// one-key login on, and in-house pay allowed.
								int sdkType = jsonObject.optInt("simple", 0);
								int onekey = jsonObject.optInt("one_key", 0);
								int xmbpay = jsonObject.optInt("deny_xmbpay", 0);


								if(xmbpay == 0){
									XmwTimeData.getInstance().isxmbpay = true;
								}else{
									XmwTimeData.getInstance().isxmbpay = false;
								}
								
								System.out.println("onekey:"+onekey);
								if(onekey ==0){
									setOneKey(true);
								}else{
									setOneKey(false);
								}
								System.out.println("sdkType:"+sdkType);
								if (sdkType == 0) {
									XmwTimeData.getInstance().isSimpleSDK = false;
								} else {
									XmwTimeData.getInstance().isSimpleSDK = true;
								}
								SharedPreferences yxq_xmw_info = con
										.getSharedPreferences("yxq_xmw_info",
												Context.MODE_PRIVATE);
								// commit writes to the preferences synchronously before the exit
								// banner fields are read.
								yxq_xmw_info.edit()
										.putInt("isSimpleSDK", sdkType)
										.commit();

								XmwTimeData.getInstance().exitImg = jsonObject
										.optString(
												"thumbnail",
												"http://dl.sdkvendor.example/static/vendor/images/game_ban.jpg");
								XmwTimeData.getInstance().exitUrl = jsonObject
										.optString("url",
												"http://dl.sdkvendor.example/game_sdk.apk");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Every piece of UI work goes through these message codes: 2 and 12 show and hide the main
	 * spinner, 3 sends a result to curcallback, 4 shows the update prompt, and 5 fetches the
	 * announcement. 6 shows the announcement unless the SDK is in simple mode, 7 shows a toast, 35
	 * and 36 update and finish the download, 40 and 41 show and hide the floating window, and 42
	 * shows billing errors. The no-argument Handler binds to the Looper of the thread that runs
	 * InitXmw.
	 */
	private Handler createHandler() {
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 2:
					progress();
					break;
				case 3:
					String jsonstr = (String) msg.obj;
					curcallback.onFinished(0, jsonstr);
					break;
				case 4:
					initalert("更新提示", ((UpdateData) msg.obj));
					break;
				case 5:
					xmwNotice();
					break;
				case 7:
					Toast.makeText(mcontext, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 6:
					String optUrl = (String) msg.obj;
					if (!XmwTimeData.getInstance().isSimpleSDK) {
						new NoticeDialog(mcontext,optUrl).show();
					}
					break;
				case 35:
					// updataDialog is static and is created in showDownloadDialog before the
					// download thread starts, so it already exists when 35 arrives.
					updataDialog.setProgress(progress);
					break;
				case 36:
					// 下载完成，安装并关闭下载进度条
					installApk();
					if (updataDialog != null) {
						updataDialog.dismiss();
					}

					break;
				case 12:
					disprogress();
					break;

				case 20:
					System.out.println("00000000000000");
					break;
				case 40:
					Log.e(TAG, "show");
					floatDialog.show();
					break;
				case 41:
					Log.e(TAG, "dimiss");
					// Dismisses only when the window is showing. floatDialog must be non-null
					// here, which dismissXMWFloating checks before posting.
					if (floatDialog.isShowing()) {
						floatDialog.dismiss();
					}
					break;

				case 42:

					String err_msg = (String) msg.obj;
					Log.e(TAG, "Google err_msg :" + err_msg);
					final XmwTipDialog ad = new XmwTipDialog(mcontext);
					if(err_msg !=null && err_msg !=""){
						// The billing-unavailable error text is replaced with a prompt to install
						// Google Play services. A null or identical empty message leaves the
						// dialog's default text in place.
						if(err_msg.contains("Billing service unavailable on device")){
							err_msg = "请先安装Google Play服务";
						}
						ad.setMessage(err_msg);
					}
						
					ad.setPositiveButton(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ad.dismiss();
						}
					});
					
					
				default:
					break;
				}
			}
		};
	}

	/**
	 * 提示框
	 * 
	 * @param str
	 *            提示消息内容
	 */
	private void showMessage(String str) {
		// Sends the toast text as message 7, which lets network callbacks on other threads show
		// it.
		Message msg = new Message();
		msg.what = 7;
		msg.obj = str;
		mHandler.sendMessage(msg);
	}

	/**
	 * 显示进度条
	 */
	public void progress() {
		System.out.println("progressing!!!!");
		// The main spinner is created lazily from mcontext and reused on every later call.
		if (progressDialog == null) {
			
			progressDialog = new XmwProgressDialog(mcontext);
			
		}
		progressDialog.show();
	}

	/**
	 * A spinner the user cannot cancel by tapping outside it or pressing back. Exceptions thrown
	 * by show are ignored.
	 */
	public void showProgress() {
		if (progressDialog2 == null) {
			progressDialog2 = new XmwProgressDialog(mcontext);
		}
		progressDialog2.setCancelable(false);
		progressDialog2.setCanceledOnTouchOutside(false);
		try {
			progressDialog2.show();
		} catch (Exception e) {

		}
	}

	public void disprogress2() {
		if (progressDialog2 != null && progressDialog2.isShowing()) {
			progressDialog2.dismiss();
		}
	}

	/**
	 * 关闭进度条
	 */
	public void disprogress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 检验当前游戏的版本信息
	 * 
	 * @param oappid
	 *            产品ID
	 * @param agentid
	 *            渠道ID
	 * @param versioncode
	 *            当前游戏版本
	 */
	private void updataVersion(String oappid, final String agentid,
			final int versioncode) {
		// Compares the server's gameversion with the APK's versionCode, and its sdkversion with
		// XmwTimeData.SDKVersion. If either is higher, the update prompt is posted with the
		// description, URL and force flag; otherwise the announcement fetch is posted. For
		// example, versionCode 5 with gameversion "6" gives the prompt, while "5" with no newer
		// SDK gives the announcement. A non-200 reply posts neither.
		System.out.println("get version!");
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("client_id", oappid);
		if (!agentid.equalsIgnoreCase("")) {
			params.put("agent_id", agentid);
		}
		http.Bget(versionUrl, params, new StringResponseHandler() {

			@Override
			@SuppressLint("NewApi")
			protected void onResponse(String content, URL url, int code) {
				System.out.println("code1:::" + code + "content:" + content
						+ " url:" + url);
				switch (code) {
				case 200:

					try {
						JSONObject jsonObject = new JSONObject(content);

						// Versions arrive as strings and are parsed; a missing key becomes 0,
						// which can never exceed a positive installed version.
						int gameversion = Integer.parseInt(jsonObject.optString("gameversion", "0"));

						int sdkversion = Integer.parseInt(jsonObject
								.optString("sdkversion", "0"));

						int isforce = jsonObject.optInt("force", 0);
						System.out.println("gameversion:" + gameversion
								+ " Version:" + versioncode);
						System.out.println("sdkversion:" + sdkversion
								+ " sdkVersion:"
								+ XmwTimeData.getInstance().SDKVersion);
						if (gameversion > versioncode
								|| sdkversion > XmwTimeData.getInstance().SDKVersion) {
							UpdateData updata = new UpdateData();
							updata.setContent(jsonObject.optString(
									"description", ""));
							updata.setUrl(jsonObject.optString("url",
									"http://dl.sdkvendor.example/game.apk"));
							updata.setIsforce(isforce);
							Message msg = new Message();
							msg.what = 4;
							msg.obj = updata;
							mHandler.sendMessage(msg);
						} else {
							Log.e(TAG, "弹出公告！！！！！！！");
							mHandler.sendEmptyMessage(5);
						}
					} catch (JSONException e) {
						// A malformed reply still moves on to the announcement, so a failed
						// version check does not block it.
						mHandler.sendEmptyMessage(5);

						e.printStackTrace();
					}

					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 弹出提示框
	 * 
	 * @param title
	 *            窗口标题
	 * @param msg
	 *            检验的Json数据格式
	 */
	@SuppressLint("NewApi")
	private void initalert(String title, final UpdateData msg) {
		// An upgrade prompt the user cannot cancel. "Upgrade now" stores the download URL and
		// opens the download dialog. "Later" just closes it when isforce is 0; any other isforce
		// value closes the SDK and ends the process with System.exit(0).
		AlertDialog.Builder b = new AlertDialog.Builder(mcontext, AlertDialog.THEME_HOLO_LIGHT)
				.setCancelable(false).setTitle(title)
				.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface ad, int which) {
						isdown = true;
						updataurl = msg.getUrl();
						showDownloadDialog();
						ad.dismiss();
					}
				}).setNegativeButton("下次再说",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface ad, int which) {
								if (msg.getIsforce() == 0) {
									ad.dismiss();
								} else {
									closeXmw(mcontext);
									System.exit(0);
									ad.dismiss();
								}

							}
						});
		if (msg != null) {
			b.setMessage(msg.getContent());
		}
		b.create().show();

	}

	/**
	 * 实时更新弹出框
	 */
	private void showDownloadDialog() {

		// The maximum of 1000 matches the thousandths that the download thread stores in progress.
		updataDialog = new ProgressDialog(mcontext);
		updataDialog.setTitle("正在下载");
		updataDialog.setMessage("请稍候...");
		updataDialog.setCancelable(false);
		updataDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		updataDialog.setMax(1000);
		updataDialog.setProgress(0);
		updataDialog.show();
		downloadApk();
	}

	/**
	 * 下载新版本包
	 */
	private void downloadApk() {
		// Downloading runs on its own thread, and all progress reaches the UI through messages 35
		// and 36.
		new downloadApkThread().start();
	}

	/**
	 * Saves updataurl into a download folder on external storage, naming the file after the URL's
	 * last path segment. Every read updates progress and posts 35. A read of zero or less posts 36
	 * to start installation, and cancelUpdate is checked after each write. When storage is not
	 * mounted, nothing is downloaded and only the dialog closes.
	 */
	public class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					// mSavePath and apkname are fields because installApk reads them later, on the
					// Handler's thread.
					mSavePath = sdpath + "download";
					URL url = new URL(updataurl);
					System.out.println("updataurl:" + updataurl);
					apkname = getApkName(updataurl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();

					File file = new File(mSavePath);
					if (!file.exists()) {
						file.mkdir();
					}

					File apkFile = new File(mSavePath, apkname);
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;

					// 缓存
					byte[] buf = new byte[1024];

					// 写入到文件中
					do {
						int numread = is.read(buf);

						count += numread;
						// 更新进度条
						progress = (int) (count * 1000.0F / length);
						mHandler.sendEmptyMessage(35);
						if (numread <= 0) {
							// 下载完成通知安装
							mHandler.sendEmptyMessage(36);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);
					fos.close();
					is.close();
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The dialog is dismissed on every exit path, including I/O errors and unmounted
			// storage.
			if (updataDialog != null) {
				updataDialog.dismiss();
			}
		}
	}

	/**
	 * 安装新版本下载包
	 */
	private void installApk() {
		// Installs only when the downloaded archive's signature array equals the running app's,
		// compared element by element in order. A missing file, an unreadable archive, no
		// signatures or a mismatch all return without any notice.
		File apkfile = new File(mSavePath, apkname);
		System.out.println("sSavepath:" + mSavePath + "  apkname:" + apkname
				+ " sdkname:" + apkfile.toString());
		PackageManager pm = mcontext.getPackageManager();
		PackageInfo apkinfo = pm.getPackageArchiveInfo(apkfile.getPath(), PackageManager.GET_SIGNATURES);
		PackageInfo appinfo = null;
		try {
			appinfo = pm.getPackageInfo(mcontext.getPackageName(), PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 只安装与本应用签名相同的包
		if (apkfile.exists() && apkinfo != null && apkinfo.signatures != null && appinfo != null
				&& Arrays.equals(apkinfo.signatures, appinfo.signatures)) {
			//安装应用
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			mcontext.startActivity(i);
		}
	}

	/**
	 * 通过下载地址截取APK的名字，用于重命名APK下载文件
	 * 
	 * @param url
	 *            下载地址
	 */
	private String getApkName(String url) {

		// Returns the text after the last '/'; for example, a URL ending in /files/game.apk gives
		// game.apk. An empty URL gives the fixed name xmwupdata.apk.
		String s;
		if (!(url.equals(""))) {
			String[] parts = url.split("/");
			s = parts[parts.length - 1];
		} else {
			s = "xmwupdata.apk";
		}

		return s;
	}

	/**
	 * 显示公告
	 */
	private void xmwNotice() {
		// Fetches the announcement address for this app. A missing value, an empty string or the
		// text "null" means no announcement. Only a value that passes Tools.matchesUrl is posted
		// as message 6 for display.
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		http.Bpost(XmwTimeData.getInstance().ahost + "/clients/announcement",
				params, new StringResponseHandler() {

					@Override
					protected void onResponse(String content, URL url, int code) {
						if (code == 200) {
							System.out.println("成功获取公告！");
							try {
								JSONObject jsonObject = new JSONObject(content);
								// opt returns the raw JSON value, so the checks below compare
								// objects and String.valueOf converts the value only once it has
								// passed them.
								Object opt = jsonObject.opt("url");
								System.out.println("公告链接------" + opt);

								if (opt == null || opt.equals("")
										|| opt.equals("null")) {
									System.out.println("无公告！");
								} else {
									String optUrl = String.valueOf(opt);
									if (com.calribex.util.Tools
											.matchesUrl(optUrl)) {
										Message msg = new Message();
										msg.what = 6;
										msg.obj = optUrl;
										mHandler.sendMessage(msg);
									}
								}

							} catch (JSONException e) {

								e.printStackTrace();

							}
						}
					}
				});
	}



	/**
	 * xmw后台检验用户渠道服的登录状态，并拿到渠道服的账户信息
	 * 
	 * @param con
	 * @param json
	 */
	public void checkByXMWServer(Context con, String json, String appid,
			String rsdk) {
		// Sends third-party login data to ohost's /rsdk/authorize endpoint; message 2 shows the
		// spinner and message 12 hides it on any reply. Success is a non-empty authorization_code,
		// which is reported with 0 to LoginCallback. Otherwise it reports 1 with
		// error_description, with the raw body on a parse error, or with the timeout or network
		// string for 1001 and 1002. invokeLogin must have set LoginCallback first.
		XmwLog.i("xmw端验证登录:" + json);
		String loginUrl = XmwTimeData.getInstance().ohost + "/rsdk/authorize";
		mHandler.sendEmptyMessage(2);
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("rsdk", rsdk);
		params.put("appid", appid);
		XmwLog.i("json:" + json);
		params.put("data", json);
		http.post(loginUrl, params, new StringResponseHandler() {
			@Override
			public void onResponse(String content, URL url, int code) {
				XmwLog.i("url:" + url);
				XmwLog.i("content:" + content);
				XmwLog.i("code:" + code);
				mHandler.sendEmptyMessage(12);
				if (code != 1001 && code != 1002) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						String auth_code = jsonObject.optString(
								"authorization_code", "");
						if (!"".equalsIgnoreCase(auth_code)) {// 判断返回是否存在授权码，不存在则记录错误信息并回调失败
							// Only the authorization code is passed on, wrapped in a new JSON
							// object; the other fields of the reply are dropped.
							JSONObject json = new JSONObject();
							json.put("authorization_code", auth_code);
							XmwLog.i("登录成功--code:" + auth_code);
							LoginCallback.onFinished(0, json.toString());
						} else {
							String error_des = jsonObject.optString(
									"error_description", "");
							XmwLog.i("登录失败\n" + error_des);
							LoginCallback.onFinished(1, error_des);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						LoginCallback.onFinished(1, content);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					LoginCallback.onFinished(1, con.getResources().getString(code == 1001
							? XmwR.string.xmw_request_timed_out : XmwR.string.xmw_network_connection_failed));
				}
			}
		});
	}

	/**
	 * 新手指引
	 */
	public void NewRoleTutorial(int level) {
		// Sends the tutorial event to Adjust, using the token from /config or its default name,
		// and to the Facebook logger under newRole_tutorial.
		System.out.println("事件追踪 - NewRoleTutorial");
		AdjustEvent event = new AdjustEvent(XmwTimeData.getInstance().newRole_tutorial);
		Adjust.trackEvent(event);
		logger.logEvent("newRole_tutorial");
	}

	/**
	 * vip开启
	 * @param vip 第V几级开启
	 */
	public void setVipLevel(int vip) {
		System.out.println("事件追踪 - VipLevel");

		// Only levels 3, 5, 7, 10, 15 and 18 pick a token and log a Facebook event of the same
		// name. For example, 7 logs Vip7 and tracks the Vip7 token. The Adjust event is built
		// after the switch, whatever the level.
		String event_token = "";
		String eventName = "";
		switch (vip) {
			case 3:
				eventName = "Vip3";
				event_token = XmwTimeData.getInstance().Vip3;
				logger.logEvent(eventName);
				break;
			case 5:
				eventName = "Vip5";
				event_token = XmwTimeData.getInstance().Vip5;
				logger.logEvent(eventName);
				break;
			case 7:
				eventName = "Vip7";
				event_token = XmwTimeData.getInstance().Vip7;
				logger.logEvent(eventName);
				break;
			case 10:
				eventName = "Vip10";
				event_token = XmwTimeData.getInstance().Vip10;
				logger.logEvent(eventName);
				break;
			case 15:
				eventName = "Vip15";
				event_token = XmwTimeData.getInstance().Vip15;
				logger.logEvent(eventName);
				break;
			case 18:
				eventName = "Vip18";
				event_token = XmwTimeData.getInstance().Vip18;
				logger.logEvent(eventName);
				break;
			default:
				break;
		}
		AdjustEvent event = new AdjustEvent(event_token);
		Adjust.trackEvent(event);
	}

	/**
	 * 达成等级事件
	 */
	private void logAchievedLevelEvent(String level){
		// Uses Facebook's standard achieved-level event, with the level passed as the fb_level
		// parameter.
		Bundle params = new Bundle();
		params.putString("fb_level", level);
		logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL,params);
	}

	/**
	 * 设置游戏角色信息
	 * 
	 * @param info
	 *            角色信息
	 */
	public void setGameRole(GameRoleInfo info) {
		// Posts role, server and currency details to /games/login_role; the reply is only logged.
		// account is read from XmwConfigData here, whereas the order and payment logs read
		// XmwTimeData.account.
		XmwLog.e("设置游戏角色信息");
		XmwLog.e("client_id = "+XmwTimeData.getInstance().OAppId+"\n"
				+"account = "+XmwConfigData.getInstance().account+"\n"
				+"accountid = "+info.getAccountid()+"\n"
				+"serverid = "+info.getServerid()+"\n"
				+"servername = "+info.getServername()+"\n"
				+"rolename = "+info.getRolename()+"\n"
				+"rolelv = "+info.getRolelv()+"\n"
				+"rolevip = "+info.getRolevip());
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		params.put("account", XmwConfigData.getInstance().account);
		
		params.put("accountid", info.getAccountid());
		params.put("serverid", info.getServerid());
		params.put("servername", info.getServername());
		params.put("rolename", info.getRolename());
		params.put("rolelv", info.getRolelv());
		params.put("rolevip", info.getRolevip());
		params.put("gold", info.getGold());
		params.put("diamond", info.getDiamond());
		params.put("profession", info.getProfession());

		http.Bpost(XmwTimeData.getInstance().ahost + "/games/login_role", params,
				new StringResponseHandler() {
					@Override
					protected void onResponse(String content, URL url, int code) {
						Log.e("setGameRole", "content = "+content+"\nUrl = "+url+"\ncode = "+code);
						switch (code) {
						case 200:
							try {
								JSONObject jsonObject = new JSONObject(content);
								if (jsonObject.optString("status").equals("success")) {
									XmwLog.e("设置游戏角色信息成功");
								}else{
									XmwLog.e(content);
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
								XmwLog.e(e.toString());
							}
							
							break;

						default:
							break;
						}
					}
				});
	}
	/**
	 * 游戏等级升级
	 * 
	 * @param info
	 *            角色信息
	 */
	public void upDataRole(GameRoleInfo info) {
		XmwLog.e("游戏角色升级信息设置");
		XmwLog.e("client_id = "+XmwTimeData.getInstance().OAppId+"\n"
				+"account = "+XmwConfigData.getInstance().account+"\n"
				+"accountid = "+info.getAccountid()+"\n"
				+"rolename = "+info.getRolename()+"\n"
				+"rolelv = "+info.getRolelv()+"\n"
				+"rolevip = "+info.getRolevip());


		// Reaching level 10 triggers the achieved-level event once per stored flag: the level flag
		// starts true and is cleared after logging. The check compares strings, so "10" matches
		// but "010" does not.
		if (info.getRolelv().equals("10")
				&& WKSPUtil.getBoolean(mcontext, "level", true)) {
			logAchievedLevelEvent(info.getRolelv());
			WKSPUtil.putBoolean(mcontext, "level", false);
		}
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		params.put("account", XmwConfigData.getInstance().account);
		
		params.put("accountid", info.getAccountid());
		params.put("rolename", info.getRolename());
		params.put("rolelv", info.getRolelv());
		params.put("rolevip", info.getRolevip());
		params.put("gold", info.getGold());
		params.put("diamond", info.getDiamond());
		params.put("profession", info.getProfession());
		

		// Posts to /games/upgrade with the same role fields as setGameRole, minus the server id
		// and name; the reply is only logged.
		http.Bpost(XmwTimeData.getInstance().ahost + "/games/upgrade", params,
				new StringResponseHandler() {
					@Override
					protected void onResponse(String content, URL url, int code) {
						Log.e("upDataRole", "content = "+content+"\nUrl = "+url+"\ncode = "+code);
						switch (code) {
						case 200:
							try {
								JSONObject jsonObject = new JSONObject(content);
								if (jsonObject.optString("status").equals("success")) {
									XmwLog.e("游戏角色升级信息设置成功");
								}else{
									XmwLog.e(content);
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
								XmwLog.e(e.toString());
							}
							
							break;

						default:
							break;
						}
					}
				});
	}

	/**
	 * 统计
	 * 1.点击游戏图标，第一次进入游戏激活
	 */
	private void SendAppStart(){
		// Analytics action ids are strings matched in SendEvent. 1 and 2 are sent during
		// initialization, 7 on login, 9 and 10 after role selection, and 3 to 6 only when the game
		// calls them.
		SendEvent("1");
	}
	/**
	 * 2.激活应用
	 */
	private void SendAppActive(){
		SendEvent("2");
	}
	/**
	 * 3.点击开始下载游戏包
	 */
	public void SendStartDownLoad(){
		SendEvent("3");
	}
	/**
	 * 4.点击下载游戏包结束
	 */
	public void SendEndDownLoad(){
		SendEvent("4");
	}
	/**
	 * 5.点击开始解压游戏包
	 */
	public void SendStartZip(){
		SendEvent("5");
	}
	/**
	 * 6.点击结束解压游戏包
	 */
	public void SendEndZip(){
		SendEvent("6");
	}
	/**
	 * 7.点击加载SDK
	 */
	private void SendLoadSDK(){
		SendEvent("7");
	}
	/**
	 * 获取游戏版本
	 */
 	public void GetGameVersion(String v){
		// The game version stored here is sent with every later SendEvent; events sent before this
		// call carry whatever XmwTimeData held.
		XmwTimeData.getInstance().game_version = v;
	}
	/**
	 * 9.点击选择服务器
	 */
	public void SendChoseServer(GameRoleInfo info){
		// Server and role fields are cached so that SendEvent can attach them for action 9 and,
		// with the role fields, for action 10.
		XmwTimeData.getInstance().roleID = info.getRoleId();
		XmwTimeData.getInstance().roleName = info.getRolename();
		XmwTimeData.getInstance().serverName = info.getServername();
		XmwTimeData.getInstance().serverID = info.getServerid();
		SendEvent("9");
	}
	/**
	 * 10.点击进入游戏
	 */
	public void SendEnterGame(GameRoleInfo info){
		XmwTimeData.getInstance().roleID = info.getRoleId();
		XmwTimeData.getInstance().roleName = info.getRolename();
		XmwTimeData.getInstance().serverName = info.getServername();
		XmwTimeData.getInstance().serverID = info.getServerid();
		SendEvent("10");
	}

	/**
	 * Posts the device IMEI, Android id and model, the system and app versions, the session id and
	 * the action id to /mobile/add. Id 7 adds isstate=1, 9 adds the server name and id, and 10
	 * adds those plus the role id and name. The reply is only logged, so failures are never
	 * retried.
	 */
	private void SendEvent(final String i){
		Log.e("SendEvent",i);

		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("imei", DeviceUtil.getInstance().IMEI(mcontext));
		params.put("androidid", DeviceUtil.getInstance().ANDROIDID(mcontext));
		params.put("model", DeviceUtil.getInstance().getPhoneModel());
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		params.put("system_version", DeviceUtil.getSystemVersion());
		params.put("app_version", DeviceUtil.getAppVersionName(mcontext));
		params.put("actid", i);
		params.put("sessionid",XmwTimeData.getInstance().sessionID);
		params.put("game_version",XmwTimeData.getInstance().game_version);

		if (i.equals("7")){
			params.put("isstate", "1");
		}else if (i.equals("9")){
			params.put("server_name", XmwTimeData.getInstance().serverName);
			params.put("server_id",XmwTimeData.getInstance().serverID);
		}else if (i.equals("10")){
			params.put("server_name", XmwTimeData.getInstance().serverName);
			params.put("server_id",XmwTimeData.getInstance().serverID);
			params.put("role_id",XmwTimeData.getInstance().roleID);
			params.put("role_name",XmwTimeData.getInstance().roleName);
		}
		http.Bpost(XmwTimeData.getInstance().ahost + "/mobile/add", params,
				new StringResponseHandler() {
			@Override
			protected void onResponse(String content, URL url, int code) {
				XmwLog.i(i + ":" + content);
			}
		});
	}

	/**
	 * Logs one payment step to /paylog/add, where type decides which field carries info. Types 1
	 * and 4 use isstate, 2 uses redirect_source, 3 uses amount and 5 uses orderno; any other type
	 * sends no extra field. getOrder sends type 4 with "0" for failures and type 5 with the order
	 * serial.
	 */
	public void PayInGame(final int type,String info){
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();

		params.put("imei", DeviceUtil.getInstance().IMEI(mcontext));
		params.put("androidid", DeviceUtil.getInstance().ANDROIDID(mcontext));
		params.put("model", DeviceUtil.getInstance().getPhoneModel());
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		params.put("system_version", DeviceUtil.getSystemVersion());

		params.put("server_id",XmwTimeData.getInstance().serverID);
		params.put("account",XmwTimeData.getInstance().account);

		params.put("actid", type);
		// This sessionid is the current time in milliseconds followed by the IMEI, so each call
		// gets a new value, unlike the fixed session id used by SendEvent.
		params.put("sessionid",System.currentTimeMillis()+ DeviceUtil.getInstance().IMEI(mcontext));
		switch (type){
			case 1 :
				params.put("isstate",info);
				break;
			case 2 :
				params.put("redirect_source",info);
				break;
			case 3 :
				params.put("amount",info);
				break;
			case 4 :
				params.put("isstate",info);
				break;
			case 5 :
				params.put("orderno",info);
				break;
		}

		http.Bpost(XmwTimeData.getInstance().ahost + "/paylog/add", params,
				new StringResponseHandler() {

					@Override
					protected void onResponse(String content, URL url, int code) {
						XmwLog.i(type + ":" + content);
					}
				});

	}

	public void onStart() {
	}

	public void onRestart() {
	}

	public void onResume() {
        Log.e("XmwMatrix_all", "onResume");
        // The host activity must forward its onResume and onPause here so Adjust can track
        // sessions.
        Adjust.onResume();
	}

	public void onPause() {
		Adjust.onPause();
	}

	public void onStop() {
	}

	/**
	 * 用于处理Google支付返回结果
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The host activity must forward its results here for Google Play purchases to finish.
		// Before any payment has built a helper, results are ignored.
		if (mHelper != null) {
	        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
	        	Log.d(TAG, "onActivityResult not handled by IABUtil.");
		    }
	        else {
	            Log.d(TAG, "onActivityResult handled by IABUtil.");
        	}
		}
	}

	public void onNewIntent(Intent intent) {
	}

	public void onDestroy() {
	}
}
