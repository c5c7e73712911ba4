/*
 * Runs one banner place as a fallback chain. setupAds builds an ad object for each listed provider
 * and starts a load. Results come back through onAdLoadedForProvider and
 * OnAdFailedToLoadForProvider, and loadingProvider filters out the ones that no longer matter. Ids
 * and order take effect when setupAds creates the ad objects, while pass-through is read on every
 * load.
 */
package com.minevex.libads;

import android.app.Activity;
import android.location.Location;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * One banner place with its own layout. Its providers form a chain with NONE as head and tail:
 * the first is loaded, one that fails hands on to the next, and the first that loads is shown.
 * When the chain ends without an ad the place stays empty until the next refresh.
 */
public class BannerAdSlot implements AdSlot {
	public enum BannerSize {BANNER, MREC}

	/**
	 * Used when no order is set or an empty one is given; HOUSE_ADS comes last, so it is the final
	 * fallback.
	 */
	static final Provider[] defaultProviderOrder = {Provider.AMAZON, Provider.GOOGLE, Provider.FLURRY,
			Provider.HOUSE_ADS};

	Activity parentActivity;
	BannerSize size;
	LinearLayout layout;
	/** Told of each load that succeeds, such as the multi-banner slot that stacks this place. */
	AdSlot parentSlot;

	HashMap<Provider, String> providerIdMap = new HashMap<Provider, String>();
	/**
	 * Values are compared with rand.nextInt(100): 0 or less never tries the provider, and 100 or
	 * more always does.
	 */
	HashMap<Provider, Integer> providerPassThruMap = new HashMap<Provider, Integer>();
	ArrayList<Provider> providers;
	HashMap<Provider, Provider> nextProviderMap;
	Random rand = new Random();

	/** The provider whose load is awaited; results from any other are stale and ignored. */
	Provider loadingProvider = Provider.NONE;
	Provider shownProvider = Provider.NONE;

	AdLayout amznAdView;
	AdView googAdView;
	FlurryBannerAd flurryBannerAd;
	HouseBannerAd houseBannerAd;

	public BannerAdSlot(Activity activity, BannerSize size, AdSlot parentSlot) {
		this.parentActivity = activity;
		this.size = size;
		this.parentSlot = parentSlot;
		layout = new LinearLayout(activity);
		layout.setGravity(Gravity.CENTER);

		providerIdMap.put(Provider.AMAZON, "YOUR_AMAZON_APP_KEY");
		providerIdMap.put(Provider.GOOGLE, "YOUR_ADMOB_AD_UNIT_ID");
		providerIdMap.put(Provider.FLURRY, size == BannerSize.MREC ? "genericmrec" : "genericbanner");
		providerIdMap.put(Provider.HOUSE_ADS, size == BannerSize.MREC ? "mrec1" : "banner1");
	}

	public LinearLayout getView() {
		return layout;
	}

	/** The height of a place of this size in dp. */
	public static int getHeightDp(BannerSize size) {
		return size == BannerSize.MREC ? AdUtils.MREC_HEIGHT : 50;
	}

	public void setProviderId(Provider provider, String id) {
		if (id != null)
			providerIdMap.put(provider, id);
	}

	/** A null or empty list gives the default order. */
	public void setProviderOrder(Provider[] list) {
		if (list == null || list.length == 0)
			list = defaultProviderOrder;
		providers = new ArrayList<Provider>();
		nextProviderMap = new HashMap<Provider, Provider>();
		// Example: [GOOGLE, HOUSE_ADS] gives NONE to GOOGLE, GOOGLE to HOUSE_ADS and HOUSE_ADS to
		// NONE.
		Provider prev = Provider.NONE;
		for (Provider p : list) {
			providers.add(p);
			nextProviderMap.put(prev, p);
			prev = p;
		}
		nextProviderMap.put(prev, Provider.NONE);
	}

	public void setProviderPassThru(HashMap<Provider, Integer> passthru) {
		// Keeps the given map itself, so later changes to it affect the following loads;
		// MultiBannerAdSlot hands the same map to every layer.
		if (passthru != null)
			providerPassThruMap = passthru;
	}

	@Override
	public void setupAds() {
		if (providers == null)
			setProviderOrder(defaultProviderOrder);
		// Only providers in the order get an object, which the loads and getViewForProvider rely
		// on.
		for (Provider p : providers)
			createAdObjectForProvider(p);
		refreshAds();
	}

	private void createAdObjectForProvider(Provider p) {
		String id = providerIdMap.get(p);
		switch (p) {
		case AMAZON:
			AdRegistration.setAppKey(id);
			amznAdView = new AdLayout(parentActivity);
			amznAdView.setListener(new AmazonAdListener(this));
			break;
		case GOOGLE:
			googAdView = new AdView(parentActivity);
			googAdView.setAdUnitId(id);
			googAdView.setAdSize(size == BannerSize.MREC ? AdSize.MEDIUM_RECTANGLE : AdSize.BANNER);
			googAdView.setAdListener(new GoogleAdListener(this));
			break;
		case FLURRY:
			flurryBannerAd = new FlurryBannerAd(parentActivity, this, id);
			break;
		case HOUSE_ADS:
			houseBannerAd = new HouseBannerAd(parentActivity, id, size);
			houseBannerAd.setListener(new HouseAdListener(this));
			break;
		default:
			break;
		}
	}

	/** Starts again from the first provider. */
	@Override
	public void refreshAds() {
		// Before setupAds or setProviderOrder there is no chain, so a refresh does nothing.
		if (nextProviderMap != null)
			loadFrom(nextProviderMap.get(Provider.NONE));
	}

	/**
	 * Loads p, or the first provider after it that its pass-through percent lets through (no entry
	 * means always). Past the last provider the place is emptied.
	 */
	private void loadFrom(Provider p) {
		while (p != Provider.NONE) {
			Integer passthru = providerPassThruMap.get(p);
			// nextInt(100) is 0 to 99, so a passthru of 30 tries the provider about 30 times in
			// 100; a skipped provider is not loaded again until the next pass.
			if (passthru == null || rand.nextInt(100) < passthru) {
				loadingProvider = p;
				loadAdForProvider(p);
				return;
			}
			p = nextProviderMap.get(p);
		}
		// Reached when every remaining provider was skipped. The view is cleared so that no
		// earlier ad stays on show.
		loadingProvider = Provider.NONE;
		shownProvider = Provider.NONE;
		layout.removeAllViews();
	}

	private void loadAdForProvider(Provider p) {
		// Looked up on every load; only the Google request uses it, and a null leaves that request
		// without a location.
		Location lastLocation = LocationFinder.getInstance(parentActivity).getLocation();
		switch (p) {
		case AMAZON:
			amznAdView.loadAd(new AdTargetingOptions().enableGeoLocation(true));
			break;
		case GOOGLE:
			AdRequest.Builder adreqb = new AdRequest.Builder();
			if (lastLocation != null)
				adreqb.setLocation(lastLocation);
			googAdView.loadAd(adreqb.build());
			break;
		case FLURRY:
			flurryBannerAd.refreshAd();
			break;
		case HOUSE_ADS:
			houseBannerAd.refreshAd();
			break;
		// Failing at once, while loadingProvider already equals p, moves on to the next provider
		// within the same call.
		default:
			// no banner of this provider here
			OnAdFailedToLoadForProvider(p);
			break;
		}
	}

	View getViewForProvider(Provider p) {
		switch (p) {
		case AMAZON:
			return amznAdView;
		case GOOGLE:
			return googAdView;
		case FLURRY:
			return flurryBannerAd.getView();
		case HOUSE_ADS:
			return houseBannerAd.getView();
		default:
			return null;
		}
	}

	@Override
	public void onAdLoadedForProvider(Provider p) {
		// Drops stale callbacks, such as a late success from a provider after a refresh moved
		// loading elsewhere, so they cannot replace the current ad.
		if (p != loadingProvider)
			return;
		loadingProvider = Provider.NONE;
		View v = getViewForProvider(p);
		layout.removeAllViews();
		// The view may still sit in another layout, and Android rejects adding a child that
		// already has a parent.
		if (v.getParent() != null)
			((ViewGroup) v.getParent()).removeView(v);
		layout.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		shownProvider = p;
		// Only successes reach the parent; MultiBannerAdSlot uses them to record that it has an
		// ad.
		if (parentSlot != null)
			parentSlot.onAdLoadedForProvider(p);
	}

	@Override
	public void OnAdFailedToLoadForProvider(Provider p) {
		if (p != loadingProvider)
			return;
		// Hands on to the next provider; after the last one, loadFrom gets NONE and empties the
		// place.
		loadFrom(nextProviderMap.get(p));
	}

	@Override
	public void onResume() {
		if (googAdView != null)
			googAdView.resume();
		if (flurryBannerAd != null)
			flurryBannerAd.resume();
		if (houseBannerAd != null)
			houseBannerAd.resume();
	}

	@Override
	public void onPause() {
		if (googAdView != null)
			googAdView.pause();
		if (flurryBannerAd != null)
			flurryBannerAd.pause();
		if (houseBannerAd != null)
			houseBannerAd.pause();
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
		if (amznAdView != null)
			amznAdView.destroy();
		if (googAdView != null)
			googAdView.destroy();
		if (flurryBannerAd != null)
			flurryBannerAd.destroy();
		if (houseBannerAd != null)
			houseBannerAd.destroy();
	}
}
