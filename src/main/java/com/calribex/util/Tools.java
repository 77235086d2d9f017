/*
 * Stateless static helpers used around login, devices and orders: they parse a URL query, look up
 * the MAC address and the locale, make a seconds timestamp and a formatted one, build the order
 * signature from XmwTimeData and MD5Ecnrypt, check whether a package is installed and test for
 * http(s) links.
 */
package com.calribex.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.calribex.data.XmwTimeData;
import com.calribex.model.PayInfo;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具。
 */
public class Tools {

	/** 登录回跳地址中的 oauth_token，没有时为 "" */
	public static String getURloauth_token(String url) {
		String token = Uri.parse(url).getQueryParameter("oauth_token");
		return token == null ? "" : token;
	}

	/** 本机第一个网卡的MAC地址，取不到时为 "" */
	public static String getMac() {
		try {
			// Interfaces are tried in the order the system lists them, and any interface without a
			// hardware address is skipped.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (mac == null || mac.length == 0) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					// Each byte becomes two uppercase hex digits, joined by colons; for example,
					// bytes 0x0a and 0x1b give "0A:1B".
					sb.append(String.format("%02X", b));
				}
				return sb.toString();
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}

	/** 系统语言，如 en、zh */
	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	/** 订单时间戳（秒） */
	public static String GetTimeNew() {
		// Integer division drops the milliseconds; for example, 1500 ms gives "1".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** adjust 的 created_at */
	public static String GetTimeNow() {
		// The quoted 'Z' is a literal letter and the bare Z adds the numeric zone offset, so local
		// time is followed by "Z" and then an offset such as +0000.
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'Z", Locale.US).format(new Date());
	}

	/**
	 * 订单签名：MD5(account + client_id + amount + payment + purchase_serial + time)。
	 * 熊猫支付与其它支付签同样的字段。
	 */
	public static String signorder(PayInfo payInfo, boolean isPanda, String time) {
		// OAppId fills the client_id slot, and the parts are joined with no separator before
		// hashing, so a change in any one part changes the whole hash.
		return MD5Ecnrypt.EncodeMD5Hex(XmwTimeData.getInstance().account
				+ XmwTimeData.getInstance().OAppId + payInfo.amount + payInfo.payment
				+ payInfo.purchase_serial + time);
	}

	/** 是否安装了该包名的应用 */
	public static boolean hasApplication(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException when no package of that name is found,
			// and that case returns false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 是否为 http(s) 链接 */
	public static boolean matchesUrl(String url) {
		return url.matches("^https?://[^\\s/?#]+[^\\s]*$");
	}
}
