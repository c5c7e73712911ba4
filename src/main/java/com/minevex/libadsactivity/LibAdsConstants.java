/*
 * Holds the ad library's switches, keys, ad unit ids and reminder schedule as public static
 * fields, which the library reads when it sets up ads, analytics and reminders. None of them is
 * final, so each can be set at run time, and whatever is set before setup is what the library
 * sees.
 */
package com.minevex.libadsactivity;

/**
 * The ad library's settings. They are static and not final so that an app's constants class can
 * extend this one and overwrite them before the ads are set up.
 */
public class LibAdsConstants {
	public static boolean PERK_ENABLED = false;
	public static boolean SESSIONM_ENABLED = true;
	public static boolean FLURRY_ENABLED = true;
	public static boolean showDialogOnExit = true;
	public static boolean AMAZON_BUILD = false;
	public static boolean TEST_MODE = false;
	public static boolean USE_GOOG_DOMINANT_POSITION = false;

	public static String PREFERENCES_FILENAME = "libads_prefs";

	public static String FLURRY_APPKEY = "YOUR_FLURRY_APP_KEY";
	public static String GA_PROPERTY_ID = "YOUR_GA_PROPERTY_ID";

	// ADS stuff
	public static String AMZN_ID = "YOUR_AMAZON_APP_ID";
	public static String GOOG_TOP_AD_UNIT_ID = "YOUR_TOP_AD_UNIT_ID";
	public static String GOOG_BOTTOM_AD_UNIT_ID = "YOUR_BOTTOM_AD_UNIT_ID";
	public static String GOOG_INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public static String GOOG_MED_RECT_AD_UNIT_ID = "YOUR_MED_RECT_AD_UNIT_ID";
	public static String MM_TOP_ID = "YOUR_MILLENNIAL_MEDIA_ID";
	public static String MM_INTERSTITIAL_ID = "YOUR_MILLENNIAL_MEDIA_INTERSTITIAL_ID";
	public static String SMAATO_ID = "YOUR_SMAATO_AD_SPACE_ID";

	/** The ad config file's URL; null means the config server's default file for the app. */
	public static String APPCONFIG_FILE_URL = null;

	// Reminders: ids, delays in minutes, and the hours within which they are delivered
	public static int NOTIF_1 = 1;
	public static int NOTIF_2 = 2;
	public static int NOTIF_3 = 3;
	public static int NOTIF_4 = 4;
	public static int NOTIF_5 = 5;
	public static int NOTIF_6 = 6;
	public static int NOTIF_7 = 7;
	/**
	 * Delays count minutes from the moment of scheduling: 24 * 60 = 1440 is one day, so the
	 * seventh reminder comes 43200 minutes, or thirty days, later.
	 */
	public static int NOTIF_1_DELAY = 24 * 60;
	public static int NOTIF_2_DELAY = 2 * 24 * 60;
	public static int NOTIF_3_DELAY = 3 * 24 * 60;
	public static int NOTIF_4_DELAY = 5 * 24 * 60;
	public static int NOTIF_5_DELAY = 7 * 24 * 60;
	public static int NOTIF_6_DELAY = 14 * 24 * 60;
	public static int NOTIF_7_DELAY = 30 * 24 * 60;
	/**
	 * Hours use the 24-hour clock. A reminder is shown from 9:00 up to, but not including, 21:00,
	 * and NotificationScheduler.deliveryTime moves one that falls outside to the next 9:00.
	 */
	public static int NOTIF_FROM_HR = 9;
	public static int NOTIF_TO_HR = 21;
}
