// Stand-in for Google Analytics' EasyTracker, which is not rebuilt here: it logs each activity
// start and stop and each hit it is sent under "GoogleAnalytics".
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class EasyTracker {
    static final String TAG = "GoogleAnalytics";
    private static EasyTracker instance;
    private final Map<String, String> fields = new HashMap<String, String>();

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void activityStart(Activity activity) {
        Log.i(TAG, "activityStart " + activity.getClass().getName());
    }

    public void activityStop(Activity activity) {
        Log.i(TAG, "activityStop " + activity.getClass().getName());
    }

    /** Sets a field that every later hit carries, such as the property id "&tid". */
    public void set(String key, String value) {
        fields.put(key, value);
    }

    /**
     * Only logs the merged fields; EasyTracker sends hits to Google Analytics.
     */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<String, String>(fields);
        hit.putAll(params);
        Log.i(TAG, "send " + hit);
    }
}
