// Stand-in for Amazon's Mobile Ads SDK, which is not rebuilt here: a load's outcome.
package com.amazon.device.ads;

public interface AdListener {
    void onAdLoaded(Ad ad);
    void onAdFailedToLoad(Ad ad, AdError error);
}
