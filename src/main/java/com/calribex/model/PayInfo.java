/*
 * The order passed to invokePay. amount and purchase_serial are public and set directly, while
 * timestamp can be set but has no getter and sign has both.
 */
package com.calribex.model;

/**
 * 支付实体类：游戏填写金额与自己的订单号。
 */
public class PayInfo {
	/** 金额 */
	public String amount;
	/** 支付方式：google、walletpay、paypal、rmpay */
	public String payment;
	/** 订单号：游戏的订单号，下单后为SDK后台的订单号 */
	public String purchase_serial;
	/**
	 * Written only through setTimestamp.
	 */
	private String timestamp;
	private String sign;

	public String getAmount() {
		return amount;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String getPurchase_serial() {
		return purchase_serial;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
