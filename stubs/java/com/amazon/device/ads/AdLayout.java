// Stand-in for Amazon's Mobile Ads SDK, which is not rebuilt here: the banner view. No ad network
// is reachable, so every load is logged under "AmazonAds" and answered with a no-fill error.
package com.amazon.device.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {
    AdListener listener;

    public AdLayout(Activity activity) {
        super(activity);
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Every load fails at once with no fill; Amazon's loads go to its ad network.
     */
    public boolean loadAd(AdTargetingOptions options) {
        AdError.noFill(this, listener, "banner load " + options);
        return true;
    }

    public void destroy() {
        Log.i("AmazonAds", "banner destroy");
    }
}
