/*
 * Adapts house-ad results to the AdSlot provider callbacks: banner and interstitial loads both
 * report HOUSE_ADS as loaded, and both failure methods report it as failed. The ad object passed
 * in is not used.
 */
package com.minevex.libads;

public class HouseAdListener{
	AdSlot adslot;
	HouseAdListener(AdSlot adslot){
		this.adslot = adslot;
		
	}
	
	
	public void onAdLoaded(HouseBannerAd bannerAd){
		adslot.onAdLoadedForProvider(AdSlot.Provider.HOUSE_ADS);
	}
	
	public void onAdFailedToLoad(HouseBannerAd bannerAd){
		adslot.OnAdFailedToLoadForProvider(AdSlot.Provider.HOUSE_ADS);
	}
		
	public void onInterstitialLoaded(HouseInterstitialAd ad){
		adslot.onAdLoadedForProvider(AdSlot.Provider.HOUSE_ADS);
	}
	
	public void onInterstitialFailedToLoad(HouseInterstitialAd ad){
		adslot.OnAdFailedToLoadForProvider(AdSlot.Provider.HOUSE_ADS);
	}
}
