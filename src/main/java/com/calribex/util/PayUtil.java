/*
 * Parallel static arrays of pay-method icons and names, where one index picks both an icon and its
 * name; gridimg and name hold the set in use.
 */
package com.calribex.util;

import com.calribex.app.lib.XmwR;

/**
 * 支付方式的图标和名字，按 paygo 的序号：0 Google Play（paysort 4 时为钱包），1 PayPal，2 RM Pay。
 * 第3组用于 paysort 5。
 */
public class PayUtil {
	public static int[] gridimg1 = { XmwR.drawable.xmw_pay_google, XmwR.drawable.xmw_pay_paypal,
			XmwR.drawable.xmw_pay_rmpay };
	public static String[] name1 = { "Google Play", "PayPal", "RM Pay" };
	public static int[] gridimg3 = { XmwR.drawable.xmw_pay_google, XmwR.drawable.xmw_pay_paypal };
	public static String[] name3 = { "Google Play", "PayPal" };
	/**
	 * This assigns the same array objects rather than copies, so gridimg and name start as group 1
	 * and can later be pointed at gridimg3 and name3.
	 */
	public static int[] gridimg = gridimg1;
	public static String[] name = name1;
}
