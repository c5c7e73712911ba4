// Stand-in for the SessionM rewards SDK, which is not rebuilt here: it logs each session call and
// action under "SessionM".
package com.sessionm.api;

import android.app.Activity;
import android.util.Log;

public class SessionM {
    static final String TAG = "SessionM";
    private static final SessionM instance = new SessionM();

    public static SessionM getInstance() {
        return instance;
    }

    public void onActivityStart(Activity activity) {
        Log.i(TAG, "onActivityStart " + activity.getClass().getName());
    }

    public void onActivityResume(Activity activity) {
        Log.i(TAG, "onActivityResume " + activity.getClass().getName());
    }

    public void onActivityPause(Activity activity) {
        Log.i(TAG, "onActivityPause " + activity.getClass().getName());
    }

    /**
     * Actions are only logged, never sent on, so no achievement or reward can result.
     */
    public void logAction(String action) {
        Log.i(TAG, "logAction " + action);
    }
}
