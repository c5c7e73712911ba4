/*
 * Works in two phases. On a worker thread, parse fills minRefreshInterval, maxWaitForBannerRefresh
 * and slots. A main-looper task then calls apply and finally adHelper.setupAds(true). apply pushes
 * each named slot's enabled flag, order and pass-through to the helper.
 */
package com.minevex.libads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Xml;

import com.minevex.libads.AdSlot.Provider;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fetches an app's ad config off the UI thread, then on the UI thread applies it to the ad helper
 * and sets the ads up, with the defaults when the file can't be had. The file:
 * {@code <adconfig minRefreshInterval="secs" maxWaitForBannerRefresh="secs">
 * <slot name="banner1|banner2|interstitial" enabled="true"><provider name="amazon" passthru="100"/>...</slot>
 * </adconfig>}, providers named as AdUtils.getXmlNameForProvider gives them.
 */
public class TwoBannersAndInterstitialConfig {
	TwoMultiBannersAndInterstitialGeneric adHelper;
	String appId;
	String configFileUrl = null;
	/**
	 * Switches the built URL to the app's _test.xml file; it has no effect once a config URL is
	 * set.
	 */
	boolean testMode = false;

	/** What the file holds; -1 where it gives nothing. */
	int minRefreshInterval = -1;
	long maxWaitForBannerRefresh = -1;
	ArrayList<SlotConfig> slots = new ArrayList<SlotConfig>();

	static class SlotConfig {
		String name;
		boolean enabled;
		ArrayList<Provider> order = new ArrayList<Provider>();
		HashMap<Provider, Integer> passThru = new HashMap<Provider, Integer>();
	}

	public TwoBannersAndInterstitialConfig(TwoMultiBannersAndInterstitialGeneric adHelper, String appId) {
		this.adHelper = adHelper;
		this.appId = appId;
	}

	public void setConfigFileUrl(String url) {
		configFileUrl = url;
	}

	public void setTestMode(boolean isTestMode) {
		testMode = isTestMode;
	}

	String getConfigUrl() {
		if (configFileUrl != null)
			return configFileUrl;
		// Example: appId "game" in test mode gives CONFIG_BASE_URL + "game_test.xml".
		return AdUtils.CONFIG_BASE_URL + appId + (testMode ? "_test.xml" : ".xml");
	}

	public void fetchApplyConfigAndSetupAds() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean fetched = false;
				try {
					parse(AdUtils.readUrl(getConfigUrl()));
					// Set only after parse returns, so a parse that fails midway applies nothing,
					// though the fields it filled remain.
					fetched = true;
				} catch (Exception e) {
					Log.w("AdConfig", "no ad config, using the defaults: " + e);
				}
				// Copied to a final local because the inner Runnable can only capture final
				// variables.
				final boolean apply = fetched;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (apply)
							apply();
						// Runs after apply, so the helper sets up with the fetched settings in
						// place.
						adHelper.setupAds(true);
					}
				});
			}
		}, "AdConfig").start();
	}

	void parse(String xml) throws Exception {
		XmlPullParser p = Xml.newPullParser();
		p.setInput(new StringReader(xml));
		SlotConfig slot = null;
		for (int ev = p.next(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
			if (ev != XmlPullParser.START_TAG)
				continue;
			if (p.getName().equals("adconfig")) {
				// A missing attribute parses the "-1" default and stays unset; a non-number throws
				// and aborts the whole parse.
				minRefreshInterval = Integer.parseInt(attr(p, "minRefreshInterval", "-1"));
				maxWaitForBannerRefresh = Long.parseLong(attr(p, "maxWaitForBannerRefresh", "-1"));
			} else if (p.getName().equals("slot")) {
				slot = new SlotConfig();
				slot.name = p.getAttributeValue(null, "name");
				// Only the exact value "false" disables a slot; a missing enabled attribute leaves
				// it on.
				slot.enabled = !"false".equals(p.getAttributeValue(null, "enabled"));
				slots.add(slot);
			} else if (p.getName().equals("provider") && slot != null) {
				Provider provider = AdUtils.getProviderForXmlName(p.getAttributeValue(null, "name"));
				if (provider == null)
					continue; // a provider this library does not know
				slot.order.add(provider);
				String passthru = p.getAttributeValue(null, "passthru");
				// Without passthru the provider gets no entry, which BannerAdSlot treats as always
				// tried.
				if (passthru != null)
					slot.passThru.put(provider, Integer.parseInt(passthru));
			}
		}
	}

	private static String attr(XmlPullParser p, String name, String dflt) {
		String v = p.getAttributeValue(null, name);
		return v == null ? dflt : v;
	}

	void apply() {
		for (SlotConfig s : slots) {
			Provider[] order = s.order.toArray(new Provider[0]);
			// Slot names other than banner1, banner2 and interstitial are ignored; a repeated name
			// is applied again, so the last one wins.
			if ("banner1".equals(s.name)) {
				adHelper.setAdSlot1Enabled(s.enabled);
				adHelper.setProviderOrder(order);
				adHelper.setProviderPassthru(s.passThru);
			} else if ("banner2".equals(s.name)) {
				adHelper.setAdSlot2Enabled(s.enabled);
				adHelper.setProviderOrder2(order);
				adHelper.setProviderPassthru2(s.passThru);
			} else if ("interstitial".equals(s.name)) {
				adHelper.setInterstitialEnabled(s.enabled);
				adHelper.setInterstitialProviderOrder(order);
				adHelper.setInterstitialProviderPassthru(s.passThru);
			}
		}
		// A value of -1 means the file gave none, so the helper keeps its own.
		if (minRefreshInterval >= 0)
			adHelper.setMinRefreshAdsInterval(minRefreshInterval);
		if (maxWaitForBannerRefresh >= 0)
			adHelper.setMaxWaitForBannerRefresh(maxWaitForBannerRefresh);
	}
}
