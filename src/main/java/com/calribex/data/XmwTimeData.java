/*
 * One shared, mutable store for the SDK's session: hosts, app and device identity, login state,
 * payment settings, the current role and event tokens. Every field is public and is read or
 * written directly with no locking, so a value set on one thread is not guaranteed to be visible
 * on another without other synchronization. ExampleGame sets the four host fields in onCreate
 * before InitXmw.
 */
package com.calribex.data;

import android.os.Handler;

/**
 * SDK运行时数据（单例）。
 * ahost、ohost、tftj_url、Paypal_url 须在第一次 XmwMatrix.getInstance() 之前设好：各地址在构造时拼好。
 */
public class XmwTimeData {
	private static XmwTimeData instance;

	public static synchronized XmwTimeData getInstance() {
		if (instance == null) {
			instance = new XmwTimeData();
		}
		return instance;
	}

	/** 接口地址 */
	public String ahost = "http://hwapi.sdkvendor.example/v2";
	/** 渠道登录验证地址、第三方登录页所在地址 */
	public String ohost = "";
	/** 投放统计地址 */
	public String tftj_url = "";
	/** PayPal/RM Pay 支付页地址，后接订单号 */
	public String Paypal_url = "";

	/** 产品ID、渠道、版本 */
	public String OAppId = "";
	public String agent_id = "";
	public String GameVersion = "";
	public String game_version = "";
	public String PackageName = "";
	public String PackageName_bak = "";
	public int versionCode;
	public int SDKVersion;
	public String sessionID = "";
	public String android_id = "";
	/** 广告ID，未知时为 null */
	public String gps_adid = null;

	/** 登录状态与账号 */
	public String access_token = "";
	/**
	 * account holds the logged-in account; ExampleGame copies it into each role report, and
	 * XmwLoginActivity finds the guest by it.
	 */
	public String account = "";
	public String isLoginState = "0";
	public boolean isLoginShow;
	public boolean isLogin;
	public boolean IS_GUEST;
	public String avatar = "";
	public String nickname = "";
	public String coin = "";
	public String mobile = "";
	public String is_valid_mobile = "";
	public String is_valid_email = "";
	public int is_show_valid_mobile;
	public String has_set_pay_password = "";
	public String required_pay_password = "";
	public String small_amount = "";
	public String kf_email = "";

	/** 界面与SDK类型 */
	public boolean islandscape;
	public boolean isonekey;
	public boolean isxmbpay;
	public boolean isSimpleSDK;
	public String exitImg = "";
	public String exitUrl = "";

	/** 支付 */
	public int paysort;
	public String productid = "";
	public String base64EncodedPublicKey = "";
	public String wallet_icon = "";
	public String wallet_name = "";
	public String wallet_downlink = "";
	public String wallet_desc = "";
	public String wallet_packagename = "";
	/** 支付界面的消息处理 */
	public Handler handler;

	/** 角色 */
	public String roleID = "";
	public String roleName = "";
	public String serverID = "";
	public String serverName = "";

	/** adjust */
	public String app_token = "";
	public String environment = "";
	public String currency = "";
	public String active_event_token = "";
	public String login_event_token = "";
	public String regist_event_token = "";
	public String pay_event_token = "";
	public String new_app_token = "";
	public String registration = "";
	public String next_day_login = "";
	public String three_days_login = "";
	public String seven_days_login = "";
	public String ActiveNew = "";
	public String newRole_pack = "";
	public String newRole_month = "";
	public String newRole_supremacy = "";
	public String newRole_tutorial = "";
	public String Vip3 = "";
	public String Vip5 = "";
	public String Vip7 = "";
	public String Vip10 = "";
	public String Vip15 = "";
	public String Vip18 = "";
}
