// Stand-in for Amazon's Mobile Ads SDK, which is not rebuilt here: why a load failed.
package com.amazon.device.ads;

/**
 * Holds only a message; Amazon's AdError also gives an error code.
 */
public class AdError {
    final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    static void noFill(Ad ad, AdListener listener, String what) {
        android.util.Log.i("AmazonAds", what);
        if (listener != null) {
            listener.onAdFailedToLoad(ad, new AdError("No ad fill"));
        }
    }
}
