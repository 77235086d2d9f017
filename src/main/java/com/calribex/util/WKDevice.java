/*
 * Holds a Context and passes it to DeviceUtil.getInstance().IMEI to return the device id string.
 */
package com.calribex.util;

import android.content.Context;

/**
 * 设备号，取自 DeviceUtil。
 */
public class WKDevice {
	private final Context context;

	public WKDevice(Context context) {
		this.context = context;
	}

	public String getDeviceId() {
		return DeviceUtil.getInstance().IMEI(context);
	}
}
