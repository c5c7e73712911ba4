/*
 * Serves as both container and parent: each layer it creates gets this slot as parentSlot, so a
 * success in any layer sets adLoaded. Settings are stored here, pushed to existing layers and
 * copied onto each layer that addLayer creates. setAdLayout must come before setupAds, which
 * builds the missing layers, sets each one up and marks the slot as set up.
 */
package com.minevex.libads;

import android.app.Activity;
import android.widget.LinearLayout;

import com.minevex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Banner places (BannerAdSlot layers) stacked in one LinearLayout: one layer unless
 * setVerticalAdLayers says more. Ids, order and pass-through reach every layer, present and
 * later, and so do setup, refresh and the lifecycle calls. A disabled slot shows and loads
 * nothing.
 */
public class MultiBannerAdSlot implements AdSlot {
	Activity parentActivity;
	BannerAdSlot.BannerSize size;
	LinearLayout adLayout;
	ArrayList<BannerAdSlot> layers = new ArrayList<BannerAdSlot>();
	/**
	 * The target count; layers are created only in setupAds and in addVerticalAdLayer.
	 */
	int numLayers = 1;
	boolean enabled = true;
	boolean isSetup = false;
	boolean adLoaded = false;

	HashMap<Provider, String> providerIdMap = new HashMap<Provider, String>();
	Provider[] providerOrder = null;
	/**
	 * Null until set; a null map leaves each layer with its own empty map.
	 */
	HashMap<Provider, Integer> providerPassThruMap = null;

	public MultiBannerAdSlot(Activity activity) {
		this(activity, BannerAdSlot.BannerSize.BANNER);
	}

	public MultiBannerAdSlot(Activity activity, BannerAdSlot.BannerSize size) {
		this.parentActivity = activity;
		this.size = size;
	}

	public void setAdLayout(LinearLayout layout) {
		adLayout = layout;
	}

	public void setEnabled(boolean isEnabled) {
		enabled = isEnabled;
	}

	public void setVerticalAdLayers(int num) {
		numLayers = num;
	}

	public void setProviderId(Provider provider, String id) {
		providerIdMap.put(provider, id);
		for (BannerAdSlot layer : layers)
			layer.setProviderId(provider, id);
	}

	public void setProviderOrder(Provider[] providers) {
		providerOrder = providers;
		for (BannerAdSlot layer : layers)
			layer.setProviderOrder(providers);
	}

	public void setProviderPassThru(HashMap<Provider, Integer> passthru) {
		providerPassThruMap = passthru;
		for (BannerAdSlot layer : layers)
			layer.setProviderPassThru(passthru);
	}

	/** The pixel height of one more layer when it fits in heightPx, else 0. */
	public int canUtilizeHeight(int heightPx) {
		int layerHeight = layerHeightPx();
		// Example: with layers of 150 px, a 400 px gap gives 150 and a 100 px gap gives 0.
		return layerHeight <= heightPx ? layerHeight : 0;
	}

	/** Adds one more layer, set up and loading at once when the slot already is. */
	public void addVerticalAdLayer() {
		numLayers++;
		// Before setup only the count grows, and setupAds later builds the extra layer along with
		// the rest.
		if (isSetup)
			addLayer().setupAds();
	}

	/** True once any of the layers has shown an ad. */
	public boolean hasLoadedAd() {
		return adLoaded;
	}

	private BannerAdSlot addLayer() {
		BannerAdSlot layer = new BannerAdSlot(parentActivity, size, this);
		// Replays the stored settings so the new layer matches the layers made earlier.
		for (Provider p : providerIdMap.keySet())
			layer.setProviderId(p, providerIdMap.get(p));
		if (providerOrder != null)
			layer.setProviderOrder(providerOrder);
		layer.setProviderPassThru(providerPassThruMap);
		layers.add(layer);
		// Each layer gets the fixed height of one banner place, stacked below the earlier ones.
		adLayout.addView(layer.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				layerHeightPx()));
		return layer;
	}

	private int layerHeightPx() {
		return Utils.dpToPixel(BannerAdSlot.getHeightDp(size), parentActivity);
	}

	@Override
	public void setupAds() {
		// Disabled or without a layout, nothing is built and isSetup stays false.
		if (!enabled || adLayout == null)
			return;
		while (layers.size() < numLayers)
			addLayer();
		for (BannerAdSlot layer : layers)
			layer.setupAds();
		isSetup = true;
	}

	@Override
	public void refreshAds() {
		if (enabled)
			for (BannerAdSlot layer : layers)
				layer.refreshAds();
	}

	@Override
	public void onResume() {
		if (enabled)
			for (BannerAdSlot layer : layers)
				layer.onResume();
	}

	@Override
	public void onPause() {
		if (enabled)
			for (BannerAdSlot layer : layers)
				layer.onPause();
	}

	@Override
	public void onStop() {
		if (enabled)
			for (BannerAdSlot layer : layers)
				layer.onStop();
	}

	@Override
	public void onDestroy() {
		if (enabled)
			for (BannerAdSlot layer : layers)
				layer.onDestroy();
	}

	@Override
	public void OnAdFailedToLoadForProvider(Provider p) {
		// Each layer walks its own provider chain; a layer that ends empty stays so until the next refresh.
	}

	@Override
	public void onAdLoadedForProvider(Provider p) {
		// Never reset, so the flag stays true across refreshes.
		adLoaded = true;
	}
}
