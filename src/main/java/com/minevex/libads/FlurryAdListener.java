/*
 * Forwards Flurry ad callbacks for both interstitials and banners to one AdSlot: a fetched ad is
 * reported as a Flurry load and an error as a Flurry failure, while every other event (display,
 * click, close, render, video, fullscreen, app exit) is ignored. One instance can be set on either
 * ad type, since it implements both listener interfaces.
 */
package com.minevex.libads;

import com.flurry.android.ads.FlurryAdBanner;
import com.flurry.android.ads.FlurryAdBannerListener;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;

public class FlurryAdListener implements
		FlurryAdInterstitialListener, FlurryAdBannerListener {
	
	/**
	 * Slot that receives the load and failure results; it is set once in the constructor.
	 */
	AdSlot adSlot;
	
	public FlurryAdListener(AdSlot s){
		adSlot = s;
	}

	@Override
	public void onAppExit(FlurryAdInterstitial ad) {
		
		
	}

	@Override
	public void onClicked(FlurryAdInterstitial ad) {
		
		
	}

	@Override
	public void onClose(FlurryAdInterstitial ad) {
		
		
	}

	@Override
	public void onDisplay(FlurryAdInterstitial ad) {
		
		
	}

	/**
	 * The error type and code are dropped, so the slot only learns that the Flurry provider
	 * failed.
	 */
	@Override
	public void onError(FlurryAdInterstitial ad, FlurryAdErrorType type,
			int error) {
		adSlot.OnAdFailedToLoadForProvider(AdSlot.Provider.FLURRY);
		
	}

	@Override
	public void onFetched(FlurryAdInterstitial ad) {
		adSlot.onAdLoadedForProvider(AdSlot.Provider.FLURRY);
		
	}

	@Override
	public void onRendered(FlurryAdInterstitial ad) {
		
		
	}

	@Override
	public void onVideoCompleted(FlurryAdInterstitial ad) {
		
		
	}

	@Override
	public void onShowFullscreen(FlurryAdBanner ad) {
		
		
	}

	@Override
	public void onCloseFullscreen(FlurryAdBanner ad) {
		
		
	}

	@Override
	public void onAppExit(FlurryAdBanner ad) {
		
		
	}

	@Override
	public void onClicked(FlurryAdBanner ad) {
		
		
	}

	@Override
	public void onError(FlurryAdBanner ad, FlurryAdErrorType type, int error) {
		adSlot.OnAdFailedToLoadForProvider(AdSlot.Provider.FLURRY);
		
	}

	@Override
	public void onFetched(FlurryAdBanner ad) {
		adSlot.onAdLoadedForProvider(AdSlot.Provider.FLURRY);
		
	}

	@Override
	public void onRendered(FlurryAdBanner ad) {
		
		
	}

	@Override
	public void onVideoCompleted(FlurryAdBanner ad) {
		
		
	}
	

}
