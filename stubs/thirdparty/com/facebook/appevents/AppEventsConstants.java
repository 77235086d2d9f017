/*
 * Stand-in for the Facebook app events SDK's event names (an ad and sign-in service, not rebuilt here).
 */
package com.facebook.appevents;

public class AppEventsConstants {
	public static final String EVENT_NAME_COMPLETED_REGISTRATION = "fb_mobile_complete_registration";
	public static final String EVENT_NAME_ACHIEVED_LEVEL = "fb_mobile_level_achieved";
}
