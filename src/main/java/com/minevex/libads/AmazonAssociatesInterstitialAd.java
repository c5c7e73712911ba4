/*
 * Wraps the Associates API as a load-and-show ad. The constructor initialises the API, loadAd
 * checks for a retail page and reports at once, and showAd opens that page once per successful
 * load.
 */
package com.minevex.libads;

import android.app.Activity;

import com.amazon.device.associates.AssociatesAPI;

/**
 * An interstitial from Amazon's Mobile Associates service: a retail page that the service has to
 * show. Each load's outcome goes to the listener.
 */
public class AmazonAssociatesInterstitialAd {
	Activity parentActivity;
	AmazonAssociatesAdListener listener;
	boolean ready = false;

	public AmazonAssociatesInterstitialAd(Activity activity, String id, AmazonAssociatesAdListener listener) {
		this.parentActivity = activity;
		this.listener = listener;
		AssociatesAPI.initialize(activity, id);
	}

	public void loadAd() {
		ready = AssociatesAPI.hasRetailPage();
		if (ready)
			listener.onAdLoaded(this);
		else
			listener.onAdFailedToLoad(this);
	}

	public boolean isReady() {
		return ready;
	}

	public void showAd() {
		if (ready) {
			// Cleared before opening, so a second showAd without a new loadAd does nothing.
			ready = false;
			AssociatesAPI.openRetailPage(parentActivity);
		}
	}
}
