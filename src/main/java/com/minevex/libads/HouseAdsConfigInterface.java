/*
 * Implemented by HouseInterstitialAd; HouseAdsConfig calls these on the UI thread in declaration
 * order.
 */
package com.minevex.libads;

import java.util.ArrayList;

/** What a house ad takes from the house-ads config. */
public interface HouseAdsConfigInterface {
	public void setupApps(ArrayList<HouseAppInfo> applist);

	public void setTitle(String title);

	public void setupAds(boolean showAds);
}
