/*
 * Stand-in for the Adjust attribution SDK (an ad service, not rebuilt here).
 * It records the event tokens it is given and the session calls, and sends nothing.
 */
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
	/** the tokens of the tracked events, in order */
	public static final List<String> trackedTokens = new ArrayList<String>();
	/** how many activities are resumed now */
	public static int resumed = 0;

	public static void trackEvent(AdjustEvent event) {
		trackedTokens.add(event.token);
	}

	public static void onResume() {
		resumed++;
	}

	public static void onPause() {
		resumed--;
	}
}
