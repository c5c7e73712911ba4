// Stand-in for Flurry's ad SDK, which is not rebuilt here. No ad network is reachable, so every
// fetch is logged under "FlurryAds" and answered with a no-fill error; nothing is drawn.
package com.flurry.android.ads;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

public class FlurryAdBanner {
    static final int NO_FILL = 3;
    final String adSpace;
    FlurryAdBannerListener listener;
    FlurryAdTargeting targeting;

    /**
     * Context and container are ignored, so nothing is ever placed in the container.
     */
    public FlurryAdBanner(Context context, ViewGroup container, String adSpace) {
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdBannerListener listener) {
        this.listener = listener;
    }

    public void setTargeting(FlurryAdTargeting targeting) {
        this.targeting = targeting;
    }

    public void fetchAndDisplayAd() {
        Log.i("FlurryAds", "banner fetch " + adSpace + " " + targeting);
        if (listener != null) {
            listener.onError(this, FlurryAdErrorType.FETCH, NO_FILL);
        }
    }

    public void destroy() {
        Log.i("FlurryAds", "banner destroy " + adSpace);
    }
}
