/*
 * Runs one full-screen ad slot that tries a chain of ad networks in a set order. setProviderOrder
 * links the providers into a chain that starts and ends at Provider.NONE, and setupAds creates an
 * ad object for each listed provider, starts its first load and marks the first provider that has
 * an object. refreshAds walks the chain from its head, may skip a provider at random by its
 * pass-through percentage, and stops at the first ad actually shown. Each show attempt starts a
 * new load for that provider. Listener callbacks report loads and failures back, and per-provider
 * counts are sent to analytics in batches of ten, with the rest flushed on destroy.
 */
package com.minevex.libads;

import android.app.Activity;
import android.location.Location;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.InterstitialAd;
import com.minevex.utils.GoogleAnalyticsTracker;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdTargeting;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class InterstitialAdSlot implements AdSlot {
	
	
    
    /**
     * Used when no order is set, or when an empty or null list is given to setProviderOrder.
     */
    static final AdSlot.Provider [] defaultProviderOrder = {AdSlot.Provider.AMAZON,
    	AdSlot.Provider.GOOGLE,
    	AdSlot.Provider.MULTIBANNER_INTERSTITIAL,
    	AdSlot.Provider.AMAZON_ASSOC};

	/**
	 * Passed to the Amazon interstitial's setTimeout when that object is created, so a change only
	 * affects objects created after it.
	 */
	public int AMZN_AD_TIMEOUT = 7000;
	public int SMAATO_PUBLISHER_ID = 923880450;
	
	/**
	 * When true, each count call adds one and reports only on every tenth. When false (set by
	 * onDestroy), a call adds nothing and reports whatever nonzero count is stored, then clears
	 * it.
	 */
	public boolean incrementProviderCounts = true;
	
	Location lastLocation = null;

	// Interstitial Ads	
	InterstitialAd amznInterstitialAd;
	com.google.android.gms.ads.InterstitialAd googInterstitialAd; 
	AmazonAssociatesInterstitialAd amznassocInterstitialAd;
	MultiBannerInterstitialAd multiBannerInterstitialAd;
	NexageInterstitialAd nexageInterstitialAd;
	HouseInterstitialAd houseInterstitialAd;
	FlurryAdInterstitial flurryInterstitialAd;
	

	AmazonAdListener amznAdListener;
	GoogleAdListener googAdListener;
	NexageAdListener nexageAdListener;
	AerservAdListener aerservAdListener;

	HashMap <AdSlot.Provider, String> providerIdMap;
	ArrayList <AdSlot.Provider> providers;
	/**
	 * Links each provider to the one tried after it, with NONE as both head and end. A provider
	 * listed twice keeps only its last link, so [A, B, A] becomes NONE→A→NONE and B is never
	 * reached.
	 */
	HashMap <AdSlot.Provider, AdSlot.Provider> nextProviderMap;
	/**
	 * Set only by setupAds.
	 */
	Provider currentlyLoadedProvider;
	Activity parentActivity;

	/**
	 * Percent chance (0–100) that refreshAds tries a provider, and a provider with no entry is
	 * always tried.
	 */
	HashMap <AdSlot.Provider, Integer> providerPassThruMap;
	Random rand;
	
	/**
	 * Counts since the last analytics report for that provider, not lifetime totals.
	 */
	HashMap <AdSlot.Provider, Integer> providerCalledCountMap;
	HashMap <AdSlot.Provider, Integer> providerLoadedCountMap;
	HashMap <AdSlot.Provider, Integer> providerDisplayedCountMap;
	HashMap <AdSlot.Provider, Integer> providerFailedCountMap;
	
	/**
	 * Does not set a provider order, so setProviderOrder may be called before setupAds, which
	 * otherwise falls back to the default order.
	 */
	public InterstitialAdSlot(Activity a) {
		setParentActivity(a);		

		providerIdMap = new HashMap<AdSlot.Provider, String>();
		providerPassThruMap = new HashMap<AdSlot.Provider, Integer>();
		
		rand = new Random();
		
		providerCalledCountMap= new HashMap<AdSlot.Provider, Integer>();
		providerLoadedCountMap= new HashMap<AdSlot.Provider, Integer>();
		providerDisplayedCountMap= new HashMap<AdSlot.Provider, Integer>();
		providerFailedCountMap= new HashMap<AdSlot.Provider, Integer>();

		setupDefaultProviderIds();

        LocationFinder mLocationFinder = LocationFinder.getInstance(parentActivity);
        lastLocation = mLocationFinder.getLocation();

	}
	
	public void setupDefaultProviderIds() {
		providerIdMap.put(AdSlot.Provider.AMAZON, "YOUR_AMAZON_APP_KEY");
		providerIdMap.put(AdSlot.Provider.GOOGLE, "YOUR_ADMOB_AD_UNIT_ID");
		providerIdMap.put(AdSlot.Provider.AMAZON_ASSOC, "YOUR_AMAZON_APP_KEY");
		providerIdMap.put(AdSlot.Provider.MILLENIAL_MEDIA, "YOUR_MILLENNIAL_MEDIA_ID");
		providerIdMap.put(AdSlot.Provider.SMAATO, "YOUR_SMAATO_AD_SPACE_ID");
		providerIdMap.put(AdSlot.Provider.MULTIBANNER_INTERSTITIAL, "");
		providerIdMap.put(AdSlot.Provider.NEXAGE, "interstitial");
		providerIdMap.put(AdSlot.Provider.HOUSE_ADS, "interstitial1");
		providerIdMap.put(AdSlot.Provider.AERSERV, "YOUR_AERSERV_PLACEMENT_ID");
		providerIdMap.put(AdSlot.Provider.MILLENIAL_MEDIA2, "YOUR_MILLENNIAL_MEDIA_ID");
		providerIdMap.put(AdSlot.Provider.VUNGLE, "YOUR_VUNGLE_APP_ID");
		providerIdMap.put(AdSlot.Provider.FLURRY, "genericinterstitial" );
		providerIdMap.put(AdSlot.Provider.STARTAPP, "YOUR_STARTAPP_APP_ID");
		
	}
	
	/**
	 * Null ids are ignored. An Amazon key also becomes the AMAZON_ASSOC id. Objects already built
	 * keep their old id, except Flurry, which rereads its id on every load.
	 */
	public void setProviderId(Provider provider, String id) {
		if (id != null) {
			providerIdMap.put(provider, id);
			if (provider == Provider.AMAZON) {
				providerIdMap.put(Provider.AMAZON_ASSOC, id);				
			}
		}
	}
	
	private void setParentActivity(Activity a) {
		parentActivity = a;
	}
	
	/**
	 * Example: [AMAZON, GOOGLE] gives NONE→AMAZON, AMAZON→GOOGLE, GOOGLE→NONE, and providers holds
	 * the list in the same order.
	 */
	public void setProviderOrder(AdSlot.Provider [] list) {
		if (list == null || list.length == 0) {
			setProviderOrder(defaultProviderOrder);
		} else {
			providers = new ArrayList<AdSlot.Provider>();
			nextProviderMap = new HashMap<AdSlot.Provider, AdSlot.Provider>();
			nextProviderMap.put(Provider.NONE, list[0]);
			providers.add(list[0]);
			for (int i =0; i < list.length-1; i++) {
				providers.add(list[i+1]);
				
				nextProviderMap.put(list[i], list[i+1]);
			}
			nextProviderMap.put(list[list.length-1], Provider.NONE);
		}
	}
	
	/**
	 * Stores the given map itself, replacing any earlier one, while a null argument leaves the
	 * current map in place.
	 */
	public void setProviderPassThru(HashMap<Provider, Integer> passthru) {
		if (passthru != null) {
			providerPassThruMap = passthru;
		}
	}
	
	/**
	 * Returns null for a provider with no object here or not yet created, and setupAds treats null
	 * as a provider to skip.
	 */
	Object getViewForProvider(AdSlot.Provider p) {
		Object o = null;
		switch(p) {
		case AMAZON:
			o = amznInterstitialAd;
			break;
		case GOOGLE:
			o = googInterstitialAd;
			break;
		case AMAZON_ASSOC:
			o = amznassocInterstitialAd;
			break;
		case MULTIBANNER_INTERSTITIAL:
			o = multiBannerInterstitialAd;
			break;
		case NEXAGE:
			o = nexageInterstitialAd;
			break;
		case HOUSE_ADS:
			o = houseInterstitialAd;
			break;
		case FLURRY:
			o = flurryInterstitialAd;
			break;
		
		default:
			break;
		}
		
		return o;
	}
	
	private void createAdObjects() {
		for (Provider p : providers) {
			createAdObjectForProvider(p);
		}
	}
	
	/**
	 * Only some providers have a creation case. The others get no object but still pass to
	 * loadAdForProvider, which counts a call for them.
	 */
	private void createAdObjectForProvider(Provider p) {
		String id = providerIdMap.get(p);
		
		switch(p) {
			case AMAZON:
				amznAdListener = new AmazonAdListener(this);
				AdRegistration.setAppKey(id);
				amznInterstitialAd = new InterstitialAd(parentActivity);
				amznInterstitialAd.setListener(amznAdListener);
				amznInterstitialAd.setTimeout(AMZN_AD_TIMEOUT);			
			break;
			case GOOGLE:
				googAdListener = new GoogleAdListener(this);
				googInterstitialAd = new com.google.android.gms.ads.InterstitialAd(parentActivity);
				googInterstitialAd.setAdUnitId(id);
				googInterstitialAd.setAdListener(googAdListener);
			break;
			case AMAZON_ASSOC:
				amznassocInterstitialAd = new AmazonAssociatesInterstitialAd(parentActivity, id, new AmazonAssociatesAdListener(this));
			break;
			case MULTIBANNER_INTERSTITIAL:
				multiBannerInterstitialAd = new MultiBannerInterstitialAd(parentActivity);
				multiBannerInterstitialAd.setId(id);
				multiBannerInterstitialAd.setupAds();
			break;
			case HOUSE_ADS:
				houseInterstitialAd = new HouseInterstitialAd(parentActivity);
		        houseInterstitialAd.setListener(new HouseAdListener(this));
		        houseInterstitialAd.setupAds();
			break;

			case FLURRY:
				flurryInterstitialAd = new FlurryAdInterstitial(parentActivity, id);
				flurryInterstitialAd.setListener(new FlurryAdListener(this));
				break;
		}
		
		// Starts the first load as soon as the object exists, so ads are fetching before the first
		// refreshAds.
		loadAdForProvider(p);
	}

	/**
	 * Refreshes the cached location on every load and counts a call before the switch, so
	 * providers with no load step (such as MULTIBANNER_INTERSTITIAL) are still counted as called.
	 * A null provider does nothing.
	 */
	public void loadAdForProvider(AdSlot.Provider p) {
		if (p != null) {
			LocationFinder mLocationFinder = LocationFinder.getInstance(parentActivity);
			lastLocation = mLocationFinder.getLocation();
			updateProviderCalledCount(p);
	
			switch (p) {
			case AMAZON:
				// Amazon is asked to use geolocation itself instead of being given lastLocation.
				AdTargetingOptions targetingOptions = new AdTargetingOptions();
				targetingOptions.enableGeoLocation(true);
				amznInterstitialAd.loadAd(targetingOptions);
				break;
			case GOOGLE:
				AdRequest.Builder adreqb = new AdRequest.Builder();
				if (lastLocation != null) {
					adreqb.setLocation(lastLocation);
				}
				googInterstitialAd.loadAd(adreqb.build());
				break;
			case AMAZON_ASSOC:
				amznassocInterstitialAd.loadAd();
				break;
			case HOUSE_ADS:
				houseInterstitialAd.loadNewAd();
				break;
			case FLURRY:
				// a fresh Flurry interstitial is created for every load
				String id = providerIdMap.get(Provider.FLURRY);
				flurryInterstitialAd = new FlurryAdInterstitial(parentActivity, id);
				if (flurryInterstitialAd != null) {
					flurryInterstitialAd.setListener(new FlurryAdListener(this));
					
					// Flurry targeting takes floats, so the double latitude and longitude are
					// narrowed.
					if (lastLocation != null) {
						FlurryAdTargeting adTargeting = new FlurryAdTargeting();
						adTargeting.setLocation((float)lastLocation.getLatitude(), (float)lastLocation.getLongitude());
						flurryInterstitialAd.setTargeting(adTargeting);
					}
					
					flurryInterstitialAd.fetchAd();				
				}

				break;				
			case MULTIBANNER_INTERSTITIAL:
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Returns true only if an ad was shown. Most cases check readiness first, while Amazon relies
	 * on showAd's own result, and providers without a case return false. After the attempt, shown
	 * or not, a new load starts for the same provider.
	 */
	public boolean showAdForProvider(AdSlot.Provider p) {
		boolean showingAd = false;
		if (p != null) {
			switch (p) {
				case AMAZON:
					showingAd = amznInterstitialAd.showAd();			
				break;
				case GOOGLE:
					showingAd = googInterstitialAd.isLoaded();
					if (showingAd) { 
						googInterstitialAd.show(); 
					}
				break;
				case AMAZON_ASSOC:
					showingAd = amznassocInterstitialAd.isReady();
					if (showingAd) { amznassocInterstitialAd.showAd(); }
				break;
				case MULTIBANNER_INTERSTITIAL:
					showingAd = multiBannerInterstitialAd.isReady();
					if (showingAd) { multiBannerInterstitialAd.show(); }
					break;
				case HOUSE_ADS:
					showingAd = houseInterstitialAd.isReady();
					if (showingAd) { houseInterstitialAd.show(); }
					break;
				
				case FLURRY:
					if (flurryInterstitialAd != null) {
						showingAd = flurryInterstitialAd.isReady();
						if (showingAd) flurryInterstitialAd.displayAd();
					}
					break;

			}
			
			// Displays are counted only for ads actually shown.
			if (showingAd){
				updateProviderDisplayedCount(p);
			}
		}

		// Load the next ad
		loadAdForProvider(p);
		
		return showingAd;
	}
	
	
	/* (non-Javadoc)
	 * @see com.minevex.libads.AdSlot#setupAds()
	 */
	@Override
	public void setupAds() {
		// Guards against setupAds being called without an order.
		if (providers == null || providers.size() == 0) {
			setProviderOrder(defaultProviderOrder);
		}

		createAdObjects();
		
		// find the first available ad
		Provider p = Provider.NONE;
		Object view;
		// Walks from NONE's successor until a provider has an object or the chain returns to NONE.
		// With the default order and an Amazon object, AMAZON is chosen at once.
		do {
			p = nextProviderMap.get(p);
			view = getViewForProvider(p);
		} while (p != Provider.NONE && view == null);
		
		if (view != null) {  
			currentlyLoadedProvider = p;
		}
		
		
	}
	
	/* (non-Javadoc)
	 * @see com.minevex.libads.AdSlot#refreshAds()
	 */
	@Override
	public void refreshAds() {
		// Always restarts at the head of the chain, so the highest-priority provider is tried
		// first on each refresh.
		Provider firstProvider = nextProviderMap.get(Provider.NONE);
		refreshAds(firstProvider);
	}
	
	/**
	 * Example with a pass-through of 30: rand.nextInt(100) gives 0–99, so 0–29 pass and the
	 * provider is tried 30% of the time. A value of 0 never passes and 100 always does. The loop
	 * ends after the first ad shown or at NONE.
	 */
	private void refreshAds(AdSlot.Provider p) {
		
		if (p != null) {
			boolean shown = false;
			while (p != Provider.NONE && !shown) {
				Integer passthru = providerPassThruMap.get(p);
				if (passthru == null || rand.nextInt(100) < passthru) {
					shown = showAdForProvider(p);
				}
				p = nextProviderMap.get(p);
			}
		}
	}
	
	private void updateProviderCalledCount(AdSlot.Provider p) {
		updateProviderCount(p,"InterstitialCalled", providerCalledCountMap);
	}
	
	private void updateProviderLoadedCount(AdSlot.Provider p) {
		updateProviderCount(p,"InterstitialLoaded", providerLoadedCountMap);
	}

	private void updateProviderDisplayedCount(AdSlot.Provider p) {
		updateProviderCount(p,"InterstitialDisplayed", providerDisplayedCountMap);

	}
	
	private void updateProviderFailedCount(AdSlot.Provider p) {
		updateProviderCount(p,"InterstitialFailed", providerFailedCountMap);
	}
	
	/**
	 * With counting on, stored values run 1 to 9, and at 10 one event with value 10 is sent and
	 * the count resets to 0. With counting off, a stored 7 is sent as 7 and cleared. Without a
	 * tracker nothing is sent and the count keeps growing.
	 */
	private void updateProviderCount(AdSlot.Provider p, String action, HashMap<AdSlot.Provider, Integer> hash) {
		Integer i = hash.get(p);
		if (i == null) i = 0;
		
		if (incrementProviderCounts) i++;
		
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();

		if (tracker != null) {
			int REPORTING_STEP = 10;
			if (i != 0 && (incrementProviderCounts == false || (incrementProviderCounts == true && (i % REPORTING_STEP) == 0))) {
		        String pname = AdUtils.getXmlNameForProvider(p);
		
		        String actionName = pname + "_" + action;
		        // The provider's id is the event label, and "null" is used when it has none.
		        String label = providerIdMap.get(p);
		        if (label == null) label = "null";
		        tracker.trackEvent(actionName, label, incrementProviderCounts ? REPORTING_STEP : i);
		
		        i = 0;
			}
		}
		
		hash.put(p, i);

	}
	
	/**
	 * Only providers in the current order are flushed. It relies on incrementProviderCounts being
	 * false so leftover counts are sent rather than incremented.
	 */
	private void sendProviderCounts() {
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		if (tracker != null && providers != null) {
			for(Provider p : providers) {
				updateProviderCalledCount(p);
				updateProviderLoadedCount(p);
				updateProviderFailedCount(p);
				updateProviderDisplayedCount(p);
			}
		}
	}
	


	@Override
	public void onResume() {
		// Turns batching back on after a destroy-time flush turned it off.
		incrementProviderCounts = true;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
		// Must come before sendProviderCounts, or the flush would add one to each count instead of
		// sending the remainder.
		incrementProviderCounts = false;
		sendProviderCounts();
	}

	@Override
	public void OnAdFailedToLoadForProvider(Provider p) {
		OnAdFailedToLoadForProvider(p, false);
	}
	
	/**
	 * Always counts the failure. With bCallNext it runs refreshAds from the provider after p. If p
	 * is last this finds NONE and shows nothing, and if p is not in the chain the lookup gives
	 * null and nothing happens.
	 */
	public synchronized void OnAdFailedToLoadForProvider(Provider p, boolean bCallNext) {
    	updateProviderFailedCount(p);
    	if (bCallNext) {
	    	Provider nextP = nextProviderMap.get(p);
	    	
	    	refreshAds(nextP);
    	}
    	
	}

	@Override
	public synchronized void onAdLoadedForProvider(Provider p) {
		// Only records the load and does not change currentlyLoadedProvider or the chain.
		updateProviderLoadedCount(p);
	}
	
	

}
