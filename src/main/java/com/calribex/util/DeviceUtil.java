/*
 * A lazily created singleton that reads device and app facts from Android APIs. Every lookup is
 * done again on each call and nothing is cached.
 */
package com.calribex.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备信息。
 */
public class DeviceUtil {
	private static DeviceUtil instance;

	public static synchronized DeviceUtil getInstance() {
		if (instance == null) {
			instance = new DeviceUtil();
		}
		return instance;
	}

	/** 设备号；系统不给应用读取时用 ANDROID_ID */
	@SuppressWarnings("deprecation")
	public String IMEI(Context context) {
		// Falls back to ANDROIDID when the device ID is null or reading it throws
		// SecurityException.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			if (id != null) {
				return id;
			}
		} catch (SecurityException e) {
			// Android 10 起应用不能读取设备号
		}
		return ANDROIDID(context);
	}

	public String ANDROIDID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getPhoneModel() {
		return Build.MODEL;
	}

	/** 每次启动一个新的会话ID */
	public String getSessionID(Context context) {
		// Returns a new random UUID on each call and does not use the context, so callers must
		// keep the first result to reuse one session ID.
		return UUID.randomUUID().toString();
	}

	public String MAC1(Context context) {
		return Tools.getMac();
	}

	/** 本机第一个非回环的 IPv4 地址，没有时为 "" */
	public String IP(Context context) {
		try {
			// Interfaces and addresses are scanned in enumeration order; IPv6 and loopback
			// addresses are skipped, and a SocketException ends the scan with "".
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package gives "" instead of an exception.
			return "";
		}
	}
}
