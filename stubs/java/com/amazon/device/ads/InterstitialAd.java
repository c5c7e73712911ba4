// Stand-in for Amazon's Mobile Ads SDK, which is not rebuilt here. No ad network is reachable, so
// every load is logged under "AmazonAds" and answered with a no-fill error; it never shows.
package com.amazon.device.ads;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd implements Ad {
    AdListener listener;
    int timeout;

    public InterstitialAd(Activity activity) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void setTimeout(int millis) {
        timeout = millis;
    }

    public boolean loadAd(AdTargetingOptions options) {
        AdError.noFill(this, listener, "interstitial load " + options + " timeout=" + timeout);
        return true;
    }

    /**
     * Never shows; Amazon's showAd shows a loaded interstitial.
     */
    public boolean showAd() {
        Log.i("AmazonAds", "interstitial show: not ready");
        return false;
    }
}
