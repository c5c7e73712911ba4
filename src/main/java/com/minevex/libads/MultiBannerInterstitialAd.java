/*
 * setupAds builds the dialog and the banner stack once and starts the banners loading well before
 * show. isReady reads the slot's adLoaded flag, and show only displays the prebuilt dialog, so
 * setupAds must run first.
 */
package com.minevex.libads;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.minevex.utils.Utils;

/**
 * An interstitial made of banners: a full-screen dialog whose body is a multi-banner slot of MREC
 * size, with as many layers as the screen holds, and a close button. It is ready once one of its
 * banners has loaded.
 */
public class MultiBannerInterstitialAd {
	Activity parentActivity;
	MultiBannerAdSlot adSlot;
	Dialog dialog;

	public MultiBannerInterstitialAd(Activity activity) {
		parentActivity = activity;
		adSlot = new MultiBannerAdSlot(activity, BannerAdSlot.BannerSize.MREC);
	}

	/** The id of its house banners. */
	public void setId(String id) {
		adSlot.setProviderId(AdSlot.Provider.HOUSE_ADS, id);
	}

	public void setupAds() {
		dialog = new Dialog(parentActivity, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
		LinearLayout root = new LinearLayout(parentActivity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.addView(HouseInterstitialAd.closeButton(parentActivity, dialog));

		LinearLayout body = new LinearLayout(parentActivity);
		body.setOrientation(LinearLayout.VERTICAL);
		root.addView(body);
		adSlot.setAdLayout(body);

		// as many layers as fit below the close button, and at least one
		int free = parentActivity.getResources().getDisplayMetrics().heightPixels
				- Utils.dpToPixel(48, parentActivity);
		// Example: if 48 dp is 144 px and a layer is 750 px, a 1920 px screen leaves 1776 px,
		// which fits 2 layers with 276 px left over.
		int layers = 0;
		for (int h; (h = adSlot.canUtilizeHeight(free)) > 0; free -= h)
			layers++;
		adSlot.setVerticalAdLayers(Math.max(1, layers));
		adSlot.setupAds();
		// The content is only set here; show displays it later.
		dialog.setContentView(root);
	}

	public boolean isReady() {
		return adSlot.hasLoadedAd();
	}

	public void show() {
		dialog.show();
	}
}
