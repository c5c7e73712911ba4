// Stand-in for Google Mobile Ads, which is not rebuilt here: the banner view. No ad network is
// reachable, so every load is logged under "GoogleAds" and answered with ERROR_CODE_NO_FILL.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * loadAd fails to the listener at once on the calling thread; the real view fetches a banner and
 * reports later.
 */
public class AdView extends FrameLayout {
    String adUnitId;
    AdSize adSize;
    AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i("GoogleAds", "banner load " + adUnitId + " " + adSize + " " + request);
        if (listener != null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public void pause() {
        Log.i("GoogleAds", "banner pause " + adUnitId);
    }

    public void resume() {
        Log.i("GoogleAds", "banner resume " + adUnitId);
    }

    public void destroy() {
        Log.i("GoogleAds", "banner destroy " + adUnitId);
    }
}
