// Stand-in for Amazon's Mobile Ads SDK, which is not rebuilt here: it logs the app key under "AmazonAds".
package com.amazon.device.ads;

import android.util.Log;

public final class AdRegistration {
    public static void setAppKey(String appKey) {
        Log.i("AmazonAds", "setAppKey " + appKey);
    }
}
