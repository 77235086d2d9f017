/*
 * Stand-in for the Google Play in-app billing helper's result (a billing service, not rebuilt here).
 */
package com.android.vending.util;

public class IabResult {
	private final int response;
	private final String message;

	/**
	 * The real class appends a response description to the message.
	 */
	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public String getMessage() {
		return message;
	}
}
