/*
 * Lazily created shared holder whose fields are public and set directly; most flags are the
 * strings "0" and "1" rather than booleans.
 */
package com.calribex.data;

/**
 * 后台配置（单例），由 /config 填写。
 */
public class XmwConfigData {
	private static XmwConfigData instance;

	public static synchronized XmwConfigData getInstance() {
		if (instance == null) {
			instance = new XmwConfigData();
		}
		return instance;
	}

	public String account = "";
	public String real_name_auth = "";
	public String force_real_name_auth = "";
	/** 浮动窗口：1 显示，0 隐藏 */
	public String buoy = "0";
	/**
	 * changeUser starts as "1" and deny_xmbpay as "0" until the configuration sets them.
	 */
	public String changeUser = "1";
	public String deny_xmbpay = "0";
	public String coinname = "";
	public boolean isOld;
	public boolean isXmwPay;
}
