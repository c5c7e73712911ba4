/*
 * Bridges the Amazon SDK's AdListener to an AdSlot, so each Amazon load result moves the slot's
 * provider chain on or settles it. The Ad and AdError arguments are dropped.
 */
package com.minevex.libads;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;

/**
 * One instance serves both banner and interstitial ads. Only load success and failure are
 * forwarded to the slot, always tagged AMAZON.
 */
public class AmazonAdListener implements AdListener {
	AdSlot adSlot;

	public AmazonAdListener(AdSlot s) {
		adSlot = s;
	}

	@Override
	public void onAdLoaded(Ad ad) {
		adSlot.onAdLoadedForProvider(AdSlot.Provider.AMAZON);
	}

	@Override
	public void onAdFailedToLoad(Ad ad, AdError error) {
		adSlot.OnAdFailedToLoadForProvider(AdSlot.Provider.AMAZON);
	}
}
