/*
 * Coordinates two banner ad slots and one interstitial slot behind a single object. Setters
 * forward ids, pass-through maps, provider orders and layouts to the slot they name, and the
 * enabled flags decide which slots take part in setup, refresh and lifecycle calls. setupAds(true)
 * initializes the enabled slots and marks setup done; a banner refresh asked for earlier is held
 * as pending and replayed then, and later refreshes are throttled by a minimum interval. A
 * pausable countdown timer polls every five seconds and forces a banner refresh when none has
 * happened within the maximum wait.
 */
package com.minevex.libads;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.minevex.libads.AdSlot.Provider;
import com.minevex.utils.CountDownTimerWithPause;
import com.minevex.utils.Utils;

import java.util.HashMap;
import java.util.Random;

public class TwoMultiBannersAndInterstitialGeneric {
	public enum AMAZON_AD_MODE {BOTH_AMAZON, BOTTOM_AMAZON, TOP_AMAZON, NO_AMAZON};

	
	MultiBannerAdSlot adslot1;
	MultiBannerAdSlot adslot2;
	InterstitialAdSlot interstitialAdSlot;
		
	/**
	 * Set when refreshAds arrives before setup completes, so that setupAds(true) can replay one
	 * refresh.
	 */
	boolean isRefreshPending = false;
	boolean isSetupComplete = false;
	
	boolean isAdSlot1Enabled = true;
	boolean isAdSlot2Enabled = true;
	boolean interstitialEnabled = true;
	
	/**
	 * Seconds between accepted banner refreshes; 0 or a negative value turns the throttle off.
	 */
	int minRefreshAdsInterval = 0;
	/**
	 * Wall-clock time of the last accepted banner refresh, read by both the throttle and the
	 * timer; starting at 0 lets the first refresh pass the throttle.
	 */
	long lastRefreshTimeInMillis = 0;
	
	boolean deepClean = false;
	
	MyAdTimer timer = null;
	/**
	 * Total run of the watchdog timer; when it runs out, onFinish does nothing, so the checks stop
	 * until setMaxWaitForBannerRefresh starts a new timer.
	 */
	long TIMER_TIME = 60*60*1000; // 1 hr
	long TIMER_CHECK_INTERVAL = 5*1000; // 5 secs
	
	Random rand;
		
	long maxWaitForBannerRefreshInMillis = 20000; // 20 sec
	
	/**
	 * local is assigned here for the inner timer; its null initializer runs before the constructor
	 * body, so it does not undo this assignment.
	 */
	public TwoMultiBannersAndInterstitialGeneric(Activity activity) {
		local = this;
		rand = new Random();
		
		adslot1 = new MultiBannerAdSlot(activity);
		adslot2 = new MultiBannerAdSlot(activity);
		interstitialAdSlot = new InterstitialAdSlot(activity);
		
		setMaxWaitForBannerRefresh(maxWaitForBannerRefreshInMillis / 1000);
	}
	public void setDeepClean(boolean isEnabled) {
		deepClean = isEnabled;
	}
	
	public void setMinRefreshAdsInterval(int seconds){
		minRefreshAdsInterval = seconds;
	}
	/**
	 * Replaces any running timer with a fresh one-hour timer; for example, secs 30 gives a 30000
	 * ms wait, while secs 0 cancels the timer and starts none.
	 */
	public void setMaxWaitForBannerRefresh(long secs) {
		maxWaitForBannerRefreshInMillis = 1000*secs;
		if (timer != null)
			timer.cancel();
		
		if (secs != 0) {
			timer = new MyAdTimer(TIMER_TIME, TIMER_CHECK_INTERVAL);
			timer.start();
		}
	}
	public void setAdSlot1Enabled(boolean isEnabled) {
		isAdSlot1Enabled = isEnabled;
		if (adslot1 != null)
			adslot1.setEnabled(isEnabled);
	}
	
	public void setAdSlot2Enabled(boolean isEnabled) {
		isAdSlot2Enabled = isEnabled;
		if (adslot2 != null)
			adslot2.setEnabled(isEnabled);
	}
	
	public void setInterstitialEnabled(boolean isEnabled) {
		interstitialEnabled = isEnabled;
	}
	
	public void setProviderId(Provider providerType, String id) {
		adslot1.setProviderId(providerType, id);
	}
	
	public void setProviderId2(Provider providerType, String id) {
		adslot2.setProviderId(providerType, id);
	}

	public void setInterstitialProviderId(Provider providerType, String id) {
		interstitialAdSlot.setProviderId(providerType, id);
	}
	
	public void setProviderPassthru(HashMap<Provider, Integer> passThru) {
		adslot1.setProviderPassThru(passThru);
	}
	
	public void setProviderPassthru2(HashMap<Provider, Integer> passThru) {
		adslot2.setProviderPassThru(passThru);
	}
	public void setInterstitialProviderPassthru(HashMap<Provider, Integer> passThru) {
		interstitialAdSlot.setProviderPassThru(passThru);
	}
	
	public void setAmazonId(String id) {
		setProviderId(Provider.AMAZON, id);
		setProviderId2(Provider.AMAZON, id);
		setInterstitialProviderId(Provider.AMAZON, id);
	}
	
	public void setGoogleBannerId(String id){
		setProviderId(Provider.GOOGLE, id);
	}
	
	public void setGoogleBannerId2(String id){
		setProviderId2(Provider.GOOGLE, id);
	}
	
	public void setGoogleInterstitialId(String id){
		setInterstitialProviderId(Provider.GOOGLE, id);
	}
	
	public void setMMId(String id) {
		setProviderId(Provider.MILLENIAL_MEDIA, id);
	}

	
	public void setMMId2(String id) {
		setProviderId2(Provider.MILLENIAL_MEDIA, id);
	}
	
	public void setMMInterstitialId(String id) {
		setInterstitialProviderId(Provider.MILLENIAL_MEDIA, id);
	}

	public void setGoogleTopDominant(boolean isTopDominant) {		
	}

	public void setAmazonAdMode(AMAZON_AD_MODE amazonAdMode) {		
	}
	
	public void setAdLayout(LinearLayout linearLayout){
		adslot1.setAdLayout(linearLayout);
	}

	public void setAdLayout2(LinearLayout linearLayout){
		adslot2.setAdLayout(linearLayout);
	}

	public void setProviderOrder(Provider[] providers) {
		adslot1.setProviderOrder(providers);
	}

	public void setProviderOrder2(Provider[] providers) {
		adslot2.setProviderOrder(providers);
	}

	public void setInterstitialProviderOrder(Provider[] providers) {
		interstitialAdSlot.setProviderOrder(providers);
	}

	public void setupAds(){
		setupAds(false);
	}
	
	/**
	 * Does nothing unless isConfigDone is true, so the no-argument overload never sets up slots;
	 * only a caller passing true initializes the enabled slots.
	 */
	public void setupAds(boolean isConfigDone) {
		if (isConfigDone) {
			if (isAdSlot1Enabled)
				adslot1.setupAds();
			if (isAdSlot2Enabled)
				adslot2.setupAds();
			if (interstitialEnabled)
				interstitialAdSlot.setupAds();
			isSetupComplete = true;
			if (isRefreshPending) {
				refreshAds();
			}
		}
	}
	
	/**
	 * Refreshes banners only; the interstitial goes through refreshIntersitialAd. With a 30 s
	 * interval and the last refresh at 100000 ms, a call at 120000 ms is dropped (20000 < 30000),
	 * and one at 131000 ms refreshes and records 131000.
	 */
	public void refreshAds(){
		if (!isSetupComplete) {
			isRefreshPending = true;
			return;
		}
		
		long curTime = System.currentTimeMillis();
		if (minRefreshAdsInterval > 0) {
			if (curTime - lastRefreshTimeInMillis < minRefreshAdsInterval*1000L) {
				return;
			}
		}
		lastRefreshTimeInMillis = curTime;
		
		if (isAdSlot1Enabled)
			adslot1.refreshAds();
		if (isAdSlot2Enabled)
			adslot2.refreshAds();		
	}
	
	/**
	 * Before setup completes, this request is dropped without being remembered, unlike a banner
	 * refresh.
	 */
	public void refreshIntersitialAd(){
		// call this function when user reaches a logical point in the program and it is convenient to show an advertisement to him
		
		if (this.interstitialEnabled && this.isSetupComplete)
			interstitialAdSlot.refreshAds();		
	}

	public void onResume() {
		if (isAdSlot1Enabled)
			adslot1.onResume();
		if (isAdSlot2Enabled)
			adslot2.onResume();
		if (interstitialEnabled)
			interstitialAdSlot.onResume();
		if (timer != null)
			timer.resume();
	}
	
	public void onPause() {
		if (isAdSlot1Enabled)
			adslot1.onPause();
		if (isAdSlot2Enabled)
			adslot2.onPause();
		if (interstitialEnabled)
			interstitialAdSlot.onPause();
		
		if (timer != null)
			timer.pause();
	}
	
	public void onStop() {
		if (isAdSlot1Enabled)
			adslot1.onStop();
		if (isAdSlot2Enabled)
			adslot2.onStop();
		if (interstitialEnabled)
			interstitialAdSlot.onStop();
		
		if (timer != null)
			timer.cancel();
	}
	
	/**
	 * Tears down the slots and the timer, then trims the app cache and, with deepClean, the app
	 * files; any exception is printed and swallowed so the caller's destroy sequence continues.
	 */
	public void onDestroy(Context appContext) {
		try {
			onDestroy();
			Utils.trimAndroidCache(appContext);
			if (deepClean) {
				Utils.trimAndroidFiles(appContext);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onDestroy() {
		
		if (isAdSlot1Enabled)
			adslot1.onDestroy();
		if (isAdSlot2Enabled)
			adslot2.onDestroy();
		if (interstitialEnabled)
			interstitialAdSlot.onDestroy();
		
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}	
	
	public void setVerticalAdLayers(int num) {
		if (isAdSlot1Enabled)
			adslot1.setVerticalAdLayers(num);
	}
	
	public void setVerticalAdLayers2(int num) {
		if (isAdSlot2Enabled)
			adslot2.setVerticalAdLayers(num);
	}
	
	public void initConfigFromServer(String appId) {
		initConfigFromServer(appId, false);
	}

	
	public void initConfigFromServer(String appId, boolean isTestMode) {
		initConfigFromServer(appId, isTestMode, null);
	}

	
	public void initConfigFromServer(String appId, boolean isTestMode, String configFileUrl) {
		TwoBannersAndInterstitialConfig config = new TwoBannersAndInterstitialConfig(this, appId);
		
		if (configFileUrl != null) {
			config.setConfigFileUrl(configFileUrl);
		}
		else {
			config.setTestMode(isTestMode);
		}
		
		config.fetchApplyConfigAndSetupAds();
	}

	
	/**
	 * Fills the screen height left over after utilizedHeight with extra banner layers, alternating
	 * slot 2, slot 1, slot 2 by the parity of addToAdSlot. Each slot reports how much of the
	 * remaining height it can use; if each layer took 100 px, 320 empty px would go to slot 2,
	 * slot 1 and slot 2, and the loop ends once a slot reports 0 or no height is left.
	 */
	public void addVerticalAdLayers(Activity activity, int utilizedHeight) {
		DisplayMetrics displaymetrics = activity.getResources().getDisplayMetrics();
		int width = displaymetrics.widthPixels;
		int emptyHeight = displaymetrics.heightPixels - utilizedHeight;
		
		int height;
		// alternate between the slots, starting with the second one
		int addToAdSlot = 2;
		MultiBannerAdSlot curSlot = null;
		while (emptyHeight > 0) {
			if (addToAdSlot % 2 == 0) {
				curSlot = adslot2;			
			}
			else {
				curSlot = adslot1;
			}
			height = curSlot.canUtilizeHeight(emptyHeight);
			
			// A zero answer means the slot can use no more height; breaking here keeps the loop
			// from spinning with emptyHeight unchanged.
			if (height == 0)
				break;
			emptyHeight -= height;
			
			curSlot.addVerticalAdLayer();
			addToAdSlot++;
		}
	}
	
	
	TwoMultiBannersAndInterstitialGeneric local = null;
	class MyAdTimer extends CountDownTimerWithPause {

		public MyAdTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long millisUntilFinished) {						
			// Forces a banner refresh when a maximum wait is set and has been exceeded; for
			// example, a last refresh at 100000 ms, a 20000 ms wait and a tick at 125000 ms give
			// 25000 > 20000. refreshAds may still defer or throttle it, and only an accepted
			// refresh resets the clock.
			if (local != null) {
				long curTime = System.currentTimeMillis();
				if (local.maxWaitForBannerRefreshInMillis > 0 && curTime - local.lastRefreshTimeInMillis > local.maxWaitForBannerRefreshInMillis ) {
					local.refreshAds();
				}				
			}
		}
	}

}
