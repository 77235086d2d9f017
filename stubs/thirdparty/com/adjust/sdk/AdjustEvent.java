/*
 * Stand-in for the Adjust attribution SDK's event (an ad service, not rebuilt here).
 */
package com.adjust.sdk;

public class AdjustEvent {
	final String token;

	public AdjustEvent(String token) {
		this.token = token;
	}
}
