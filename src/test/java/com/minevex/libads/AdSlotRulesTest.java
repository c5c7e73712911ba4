/*
 * Robolectric tests on a plain Activity of how ad slots choose providers: provider order,
 * pass-through values that skip a provider, vertical banner layers, batched interstitial event
 * counts, and the XML ad config and house-ad config that set these. Results are read from logged
 * counts, child views and the latest dialog.
 */
package com.minevex.libads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.minevex.libads.AdSlot.Provider;
import com.minevex.utils.GoogleAnalyticsTracker;
import com.selnorio.appwizard.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashMap;

public class AdSlotRulesTest extends AppTestBase {
    Activity a;
    /**
     * The tests change this map after setProviderPassThru and expect the slot to see the change on
     * its next refresh, so the slot must hold this map, not a copy.
     */
    HashMap<Provider, Integer> passThru = new HashMap<Provider, Integer>();

    @Before
    public void setUpActivity() {
        a = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void bannerWaterfallHandsOnSkipsByPassThruAndEndsEmpty() {
        BannerAdSlot slot = new BannerAdSlot(a, BannerAdSlot.BannerSize.BANNER, null);
        // Google's pass-through of 0 skips it without a load. Amazon is tried once and doesn't
        // fill, so house ads end up as the slot's only child.
        slot.setProviderOrder(new Provider[] {Provider.AMAZON, Provider.GOOGLE, Provider.HOUSE_ADS});
        passThru.put(Provider.GOOGLE, 0);
        slot.setProviderPassThru(passThru);
        slot.setupAds();
        assertEquals(1, logged("AmazonAds", "banner load"));
        assertEquals(0, logged("GoogleAds", "banner load"));
        assertEquals(Provider.HOUSE_ADS, slot.shownProvider);
        assertSame(slot.houseBannerAd.getView(), slot.getView().getChildAt(0));

        // With house ads also at 0 no provider is left, so the refresh must end on NONE with an
        // empty view.
        passThru.put(Provider.HOUSE_ADS, 0);
        slot.refreshAds();
        assertEquals(Provider.NONE, slot.shownProvider);
        assertEquals(0, slot.getView().getChildCount());
        slot.onAdLoadedForProvider(Provider.HOUSE_ADS); // not awaited: ignored
        assertEquals(0, slot.getView().getChildCount());
    }

    @Test
    public void multiBannerLayersFollowTheSlotsSettings() {
        MultiBannerAdSlot slot = new MultiBannerAdSlot(a);
        LinearLayout layout = new LinearLayout(a);
        slot.setAdLayout(layout);
        slot.setEnabled(false);
        slot.setupAds();
        assertEquals(0, layout.getChildCount());

        slot.setEnabled(true);
        slot.setVerticalAdLayers(2);
        slot.setProviderOrder(new Provider[] {Provider.HOUSE_ADS});
        slot.setupAds();
        assertEquals(2, layout.getChildCount());
        assertTrue(slot.hasLoadedAd());

        // The new order also reaches existing layers, so layer 0's list becomes just AMAZON. The
        // third layer stays empty because Amazon loads without filling.
        slot.setProviderOrder(new Provider[] {Provider.AMAZON});
        slot.addVerticalAdLayer();
        assertEquals(3, layout.getChildCount());
        assertEquals(1, logged("AmazonAds", "banner load"));
        assertEquals(0, ((ViewGroup) layout.getChildAt(2)).getChildCount());
        assertEquals(Arrays.asList(Provider.AMAZON), slot.layers.get(0).providers);

        // A layer is expected to need at least 50 px: 50 is used whole, and 49 can't be used at
        // all.
        assertEquals(50, slot.canUtilizeHeight(50));
        assertEquals(0, slot.canUtilizeHeight(49));
    }

    @Test
    public void interstitialPassThruChainEndAndCountBatches() {
        GoogleAnalyticsTracker.init(a.getApplication(), "UA-TEST");
        InterstitialAdSlot slot = new InterstitialAdSlot(a);
        slot.setProviderOrder(new Provider[] {Provider.AMAZON, Provider.HOUSE_ADS});
        passThru.put(Provider.HOUSE_ADS, 0);
        slot.setProviderPassThru(passThru);
        slot.setupAds();
        settle();
        slot.refreshAds();
        // House ads at pass-through 0 are skipped and Amazon doesn't fill, so no dialog appears.
        assertNull(ShadowDialog.getLatestDialog());

        passThru.put(Provider.HOUSE_ADS, 100);
        slot.refreshAds();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        passThru.put(Provider.HOUSE_ADS, 0);
        for (int i = 0; i < 7; i++)
            slot.refreshAds();
        // Calls are reported in tens. setupAds plus the nine refreshAds calls so far make ten,
        // sent once with value 10; onDestroy flushes the two after that with value 2.
        String called = "&ea=amazon_InterstitialCalled, &ec=ads, &el=YOUR_AMAZON_APP_KEY, &ev=";
        assertEquals(1, logged("GoogleAnalytics", called + "10"));
        slot.refreshAds();
        slot.refreshAds();
        slot.onDestroy();
        assertEquals(1, logged("GoogleAnalytics", called + "2"));
        assertEquals(1, logged("GoogleAnalytics", "&ea=house_ads_InterstitialDisplayed, &ec=ads, &el=interstitial1, &ev=1"));
    }

    @Test
    public void adConfigParsesAndAppliesWhatItHolds() throws Exception {
        TwoMultiBannersAndInterstitialGeneric helper = new TwoMultiBannersAndInterstitialGeneric(a);
        TwoBannersAndInterstitialConfig config = new TwoBannersAndInterstitialConfig(helper, "com.x");
        // The URL is CONFIG_BASE_URL plus the package name and .xml. Test mode adds _test before
        // .xml, and an explicit file URL replaces both.
        assertEquals(AdUtils.CONFIG_BASE_URL + "com.x.xml", config.getConfigUrl());
        config.setTestMode(true);
        assertEquals(AdUtils.CONFIG_BASE_URL + "com.x_test.xml", config.getConfigUrl());
        config.setConfigFileUrl("file:/cfg.xml");
        assertEquals("file:/cfg.xml", config.getConfigUrl());

        config.parse("<adconfig minRefreshInterval='5'><slot name='banner2' enabled='false'/>"
                + "<slot name='interstitial'><provider name='nosuch'/><provider name='house_ads' passthru='40'/>"
                + "<provider name='amazon'/></slot></adconfig>");
        config.apply();
        // Only what the XML holds changes: minRefreshInterval becomes 5, the banner refresh wait
        // stays 20000 ms, and slot 1 stays enabled. The unknown provider is dropped, and amazon,
        // which has no passthru attribute, gets no entry.
        assertEquals(5, helper.minRefreshAdsInterval);
        assertEquals(20000, helper.maxWaitForBannerRefreshInMillis);
        assertTrue(helper.isAdSlot1Enabled);
        assertFalse(helper.isAdSlot2Enabled);
        assertEquals(Arrays.asList(Provider.HOUSE_ADS, Provider.AMAZON), helper.interstitialAdSlot.providers);
        assertEquals(Integer.valueOf(40), helper.interstitialAdSlot.providerPassThruMap.get(Provider.HOUSE_ADS));
        assertNull(helper.interstitialAdSlot.providerPassThruMap.get(Provider.AMAZON));

        TwoMultiBannersAndInterstitialGeneric unreached = new TwoMultiBannersAndInterstitialGeneric(a);
        // With no config to fetch, setup still completes and the interstitial keeps its default
        // provider order.
        unreached.initConfigFromServer("com.x");
        settle();
        assertTrue(unreached.isSetupComplete);
        assertEquals(Arrays.asList(InterstitialAdSlot.defaultProviderOrder), unreached.interstitialAdSlot.providers);
    }

    @Test
    public void houseInterstitialKeepsDefaultsUnlessTheConfigSaysOtherwise() throws Exception {
        HouseInterstitialAd ad = new HouseInterstitialAd(a);
        ad.setListener(new HouseAdListener(new MultiBannerAdSlot(a)));
        ad.setupAds();
        settle();
        assertEquals(4, ad.apps.size());
        assertEquals("Apps That Pay You !!", ad.title);
        ad.loadNewAd();
        assertTrue(ad.isReady());

        File dir = new File("target/house-config");
        dir.mkdirs();
        // The house-ad file is looked up under CONFIG_BASE_URL as the package name plus
        // _houseads.xml; here that base is a local folder reached by a file URI.
        try (FileWriter w = new FileWriter(new File(dir, a.getPackageName() + "_houseads.xml"))) {
            w.write("<houseads title='T' showAds='false'><app pkgName='p' name='N' iconUrl='bad url'/></houseads>");
        }
        AdUtils.CONFIG_BASE_URL = dir.toURI().toString();
        ad.setupAds();
        settle();
        // An app with an unusable icon URL is still kept, and showAds='false' stops loadNewAd from
        // making the ad ready.
        assertEquals("p", ad.apps.get(0).pkgName);
        assertEquals("T", ad.title);
        ad.loadNewAd();
        assertFalse(ad.isReady());
    }
}
