/*
 * Defines what every ad place offers: setup and refresh, the lifecycle calls passed on from its
 * host, and the per-provider load callbacks that listeners use to report results.
 */
package com.minevex.libads;

/**
 * One ad place: a chain of ad providers that is set up, refreshed and told of each provider's load
 * outcome.
 */
public interface AdSlot {
	public enum Provider {
		NONE, AMAZON, GOOGLE, MULTIBANNER_INTERSTITIAL, AMAZON_ASSOC, MILLENIAL_MEDIA, SMAATO, NEXAGE,
		HOUSE_ADS, AERSERV, MILLENIAL_MEDIA2, VUNGLE, FLURRY, STARTAPP
	}

	public void setupAds();

	public void refreshAds();

	public void onResume();

	public void onPause();

	public void onStop();

	public void onDestroy();

	public void OnAdFailedToLoadForProvider(Provider p);

	public void onAdLoadedForProvider(Provider p);
}
