// Stand-in for Google Mobile Ads, which is not rebuilt here: a load's outcome.
package com.google.android.gms.ads;

/**
 * Google's AdListener also has onAdOpened, onAdClosed and onAdLeftApplication.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
