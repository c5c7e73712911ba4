/*
 * Holds the sizes, backgrounds and config-server base URL shared by the slots and house ads. Its
 * helpers map a Provider to and from its config name and read a config file over the network.
 */
package com.minevex.libads;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class AdUtils {
	/** Medium rectangle banner, in dp. */
	public static final int MREC_WIDTH = 300;
	public static final int MREC_HEIGHT = 250;
	/** One house app unit (icon over name over rating), in dp; two side by side fit an MREC. */
	public static final int HOUSE_INTERSTITIAL_UNIT_WIDTH = 140;
	public static final int HOUSE_INTERSTITIAL_UNIT_HEIGHT = 200;

	/** Backgrounds of the house banners; light, so that their black text stays readable. */
	public static final int[] backgroundResources = { R.drawable.house_bg_yellow,
			R.drawable.house_bg_blue, R.drawable.house_bg_green };

	/**
	 * Base URL of the config server, a static file host that holds the ad config and house-ads
	 * files. A run or test may point it elsewhere, such as a file: URL.
	 */
	public static String CONFIG_BASE_URL = "http://www.houseapps.example/config/";

	/** The provider's name in analytics events and config files: its constant in lower case. */
	public static String getXmlNameForProvider(AdSlot.Provider p) {
		return p.name().toLowerCase();
	}

	/** The provider a config file names, or null for a name that is none of them. */
	static AdSlot.Provider getProviderForXmlName(String name) {
		for (AdSlot.Provider p : AdSlot.Provider.values()) {
			// A linear search over all constants, and the match is case-sensitive: "amazon_assoc"
			// gives AMAZON_ASSOC, but "Amazon" gives null.
			if (getXmlNameForProvider(p).equals(name))
				return p;
		}
		return null;
	}

	/** Reads the whole file at url as UTF-8 text; call it off the UI thread. */
	static String readUrl(String url) throws IOException {
		URLConnection conn = new URL(url).openConnection();
		// Both timeouts are 10 s, so a stalled server makes the call throw instead of holding the
		// fetch thread indefinitely.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies the stream in 4096-byte chunks until read returns -1 at end of stream.
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toString("UTF-8");
		} finally {
			// Closes the stream even when reading or decoding throws; the exception still reaches
			// the caller.
			in.close();
		}
	}
}
