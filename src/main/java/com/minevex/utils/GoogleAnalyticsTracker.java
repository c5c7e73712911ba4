/*
 * Wraps one EasyTracker, tagged with the given property id, behind a static instance. init builds
 * the instance, and trackEvent sends each event as a hit in the ads category.
 */
package com.minevex.utils;

import android.app.Application;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the ad library's events to Google Analytics. getInstance is null until init is called.
 */
public class GoogleAnalyticsTracker {
	private static GoogleAnalyticsTracker instance = null;
	private final EasyTracker tracker;

	private GoogleAnalyticsTracker(Application app, String propertyId) {
		tracker = EasyTracker.getInstance(app);
		tracker.set("&tid", propertyId);
	}

	public static void init(Application app, String propertyId) {
		instance = new GoogleAnalyticsTracker(app, propertyId);
	}

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	public void trackEvent(String action, String label, long value) {
		// The keys are Measurement Protocol fields: &t is the hit type, &ec the category, &ea the
		// action, &el the label and &ev the value.
		Map<String, String> hit = new HashMap<String, String>();
		hit.put("&t", "event");
		hit.put("&ec", "ads");
		hit.put("&ea", action);
		hit.put("&el", label);
		hit.put("&ev", Long.toString(value));
		tracker.send(hit);
	}
}
