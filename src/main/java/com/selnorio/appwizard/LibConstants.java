/*
 * Declares string constants, including the preference key for favorites, and fills in static
 * settings inherited from LibAdsConstants.
 */
package com.selnorio.appwizard;

import com.minevex.libadsactivity.LibAdsConstants;

public class LibConstants extends LibAdsConstants {
    public static final String ACHV_CHECKAPPS1 = "CHECKAPPS1";
    public static final String ACHV_CHECKAPPS2 = "CHECKAPPS2";
    public static final String ACHV_LAUNCHAPPS1 = "LAUNCHAPPS1";
    public static final String ACHV_LAUNCHAPPS2 = "LAUNCHAPPS2";

    public static final String ACHV_APPS = "APPS";

    public static String PERKEVENT_APPS = "fe92a86a30abcf32b1586c2227da9101fb02e17b";

    /**
     * SharedPreferences key under which the favorite package names are stored as a string set.
     */
    public static String FAVORITE_APPS ="favorites";

    /**
     * Assigns the inherited static fields: the exit dialog is turned on, a build flag is turned
     * off, and analytics keys and ad unit IDs are set.
     */
    public static void setupLibConstants() {

        showDialogOnExit = true;
        AMAZON_BUILD = false;
        FLURRY_APPKEY = "YOUR_FLURRY_APP_KEY";
        GA_PROPERTY_ID = "YOUR_GA_PROPERTY_ID";

        // ADS stuff
        AMZN_ID = "YOUR_AMAZON_APP_ID";
        GOOG_TOP_AD_UNIT_ID = "YOUR_TOP_AD_UNIT_ID";
        GOOG_BOTTOM_AD_UNIT_ID = "YOUR_BOTTOM_AD_UNIT_ID";
        GOOG_INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        GOOG_MED_RECT_AD_UNIT_ID = "YOUR_MED_RECT_AD_UNIT_ID";
     }
}
