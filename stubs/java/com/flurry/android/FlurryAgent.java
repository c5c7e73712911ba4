// Stand-in for Flurry's analytics SDK, which is not rebuilt here: it logs each call under "FlurryAgent".
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
    static final String TAG = "FlurryAgent";

    public static void init(Context context, String apiKey) {
        Log.i(TAG, "init " + apiKey);
    }

    /**
     * Nothing is recorded or sent, unlike Flurry's agent, which reports sessions.
     */
    public static void onStartSession(Context context) {
        Log.i(TAG, "onStartSession " + context.getClass().getName());
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "onEndSession " + context.getClass().getName());
    }
}
