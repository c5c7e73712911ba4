// Stand-in for Google Mobile Ads, which is not rebuilt here. No ad network is reachable, so every
// load is logged under "GoogleAds" and answered with ERROR_CODE_NO_FILL; it is never loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Loads fail at once, isLoaded stays false and show only logs instead of displaying an ad.
 */
public class InterstitialAd {
    String adUnitId;
    AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i("GoogleAds", "interstitial load " + adUnitId + " " + request);
        if (listener != null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.i("GoogleAds", "interstitial show " + adUnitId);
    }
}
