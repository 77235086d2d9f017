/*
 * Stand-in for the Facebook app events logger (an ad and sign-in service, not rebuilt here).
 * It records the names of the events and purchases it is given, and sends nothing.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
	/** every logged event, as its name, and each purchase as "purchase amount currency" */
	public static final List<String> logged = new ArrayList<String>();

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName) {
		logged.add(eventName);
	}

	public void logEvent(String eventName, Bundle parameters) {
		logged.add(eventName);
	}

	/**
	 * The value to sum and the parameters are dropped here; the real logger sends both with the
	 * event.
	 */
	public void logEvent(String eventName, double valueToSum, Bundle parameters) {
		logged.add(eventName);
	}

	public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
		logged.add("purchase " + purchaseAmount + " " + currency.getCurrencyCode());
	}
}
