/*
 * Does a one-shot fetch. fetchApplyConfigAndSetupAds reads and parses the file on a new thread,
 * then posts to the main looper. The target's setupApps, setTitle and setupAds then run on the UI
 * thread, in that order. apps, title and showAds are filled by parse before the post and read by
 * the posted task.
 */
package com.minevex.libads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * Fetches the house-ads file of a package from the config server:
 * {@code <houseads title=".." showAds="true"><app pkgName=".." name=".." iconUrl=".."/>...</houseads>}
 * and hands its apps, title and show flag to the house ad on the UI thread. When the file can't be
 * had nothing is handed on, and the house ad's defaults stay.
 */
public class HouseAdsConfig {
	HouseAdsConfigInterface target;
	String packageName;

	ArrayList<HouseAppInfo> apps = new ArrayList<HouseAppInfo>();
	String title = null;
	boolean showAds = true;

	public HouseAdsConfig(HouseAdsConfigInterface target, String packageName) {
		this.target = target;
		this.packageName = packageName;
	}

	String getConfigUrl() {
		return AdUtils.CONFIG_BASE_URL + packageName + "_houseads.xml";
	}

	public void fetchApplyConfigAndSetupAds() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A failed read or parse returns before the post, so the target gets no call
					// at all, even when parse had already added some apps.
					parse(AdUtils.readUrl(getConfigUrl()));
				} catch (Exception e) {
					Log.w("HouseAdsConfig", "no house-ads config: " + e);
					return;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						target.setupApps(apps);
						target.setTitle(title);
						target.setupAds(showAds);
					}
				});
			}
		}, "HouseAdsConfig").start();
	}

	void parse(String xml) throws Exception {
		XmlPullParser p = Xml.newPullParser();
		p.setInput(new StringReader(xml));
		for (int ev = p.next(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
			if (ev != XmlPullParser.START_TAG)
				continue;
			if (p.getName().equals("houseads")) {
				title = p.getAttributeValue(null, "title");
				// Only the exact value "false" turns ads off; a missing or other value keeps them
				// on.
				showAds = !"false".equals(p.getAttributeValue(null, "showAds"));
			} else if (p.getName().equals("app")) {
				// A missing attribute comes through as a null field in HouseAppInfo.
				apps.add(new HouseAppInfo(p.getAttributeValue(null, "pkgName"), p.getAttributeValue(null, "name"),
						p.getAttributeValue(null, "iconUrl")));
			}
		}
	}
}
