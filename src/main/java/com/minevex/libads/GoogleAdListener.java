/*
 * Bridges the Google Mobile Ads AdListener to an AdSlot so the slot can move its chain on or
 * settle it. The error code is dropped, and other callbacks keep the superclass behaviour.
 */
package com.minevex.libads;

import com.google.android.gms.ads.AdListener;

/**
 * One instance serves both banner and interstitial ads. Only load success and failure are
 * forwarded to the slot, always tagged GOOGLE.
 */
public class GoogleAdListener extends AdListener {
	AdSlot adSlot;

	public GoogleAdListener(AdSlot s) {
		adSlot = s;
	}

	@Override
	public void onAdLoaded() {
		adSlot.onAdLoadedForProvider(AdSlot.Provider.GOOGLE);
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		adSlot.OnAdFailedToLoadForProvider(AdSlot.Provider.GOOGLE);
	}
}
