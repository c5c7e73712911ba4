/*
 * Keeps one instance tied to the application context. Each getLocation compares the last known
 * fixes of all enabled providers by time, with nothing cached between calls and no updates
 * requested.
 */
package com.minevex.libads;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the newest last known location for ad targeting. There is one per app.
 */
public class LocationFinder {
	private static LocationFinder instance = null;
	private final Context appContext;

	private LocationFinder(Context appContext) {
		this.appContext = appContext;
	}

	public static synchronized LocationFinder getInstance(Context context) {
		Context app = context.getApplicationContext();
		// A different application context replaces the instance; holding only the application
		// context keeps no Activity referenced.
		if (instance == null || instance.appContext != app) {
			instance = new LocationFinder(app);
		}
		return instance;
	}

	/** Null when no provider knows a location, or without the location permission. */
	public Location getLocation() {
		Location newest = null;
		try {
			LocationManager lm = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				// Keeps the fix with the larger getTime, for example a network fix taken after a
				// GPS fix.
				if (l != null && (newest == null || l.getTime() > newest.getTime()))
					newest = l;
			}
		} catch (SecurityException e) {
			return null;
		}
		return newest;
	}
}
