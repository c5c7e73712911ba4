// Stand-in for Flurry's ad SDK, which is not rebuilt here. No ad network is reachable, so every
// fetch is logged under "FlurryAds" and answered with a no-fill error; it is never ready.
package com.flurry.android.ads;

import android.content.Context;
import android.util.Log;

public class FlurryAdInterstitial {
    final String adSpace;
    FlurryAdInterstitialListener listener;
    FlurryAdTargeting targeting;

    public FlurryAdInterstitial(Context context, String adSpace) {
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdInterstitialListener listener) {
        this.listener = listener;
    }

    public void setTargeting(FlurryAdTargeting targeting) {
        this.targeting = targeting;
    }

    public void fetchAd() {
        Log.i("FlurryAds", "interstitial fetch " + adSpace + " " + targeting);
        if (listener != null) {
            listener.onError(this, FlurryAdErrorType.FETCH, FlurryAdBanner.NO_FILL);
        }
    }

    /**
     * Always false; Flurry's becomes true after a successful fetch.
     */
    public boolean isReady() {
        return false;
    }

    public void displayAd() {
        Log.i("FlurryAds", "interstitial display " + adSpace);
    }
}
