/*
 * AmazonAssociatesInterstitialAd.loadAd calls this back synchronously, so the slot hears the
 * outcome before loadAd returns; the ad argument is not used.
 */
package com.minevex.libads;

/**
 * Routes Amazon Associates interstitial results to the slot under AMAZON_ASSOC.
 */
public class AmazonAssociatesAdListener {
	AdSlot adslot;

	AmazonAssociatesAdListener(AdSlot adslot) {
		this.adslot = adslot;
	}

	public void onAdLoaded(AmazonAssociatesInterstitialAd ad) {
		adslot.onAdLoadedForProvider(AdSlot.Provider.AMAZON_ASSOC);
	}

	public void onAdFailedToLoad(AmazonAssociatesInterstitialAd ad) {
		adslot.OnAdFailedToLoadForProvider(AdSlot.Provider.AMAZON_ASSOC);
	}
}
