// Stand-in for Amazon's Mobile Associates service, which can't be had here: it logs each call
// under "AmazonAssociates" and never has a retail page to show.
package com.amazon.device.associates;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class AssociatesAPI {
    static final String TAG = "AmazonAssociates";

    public static void initialize(Context context, String appKey) {
        Log.i(TAG, "initialize " + appKey);
    }

    /** Whether the service has a retail page to show now. */
    public static boolean hasRetailPage() {
        Log.i(TAG, "hasRetailPage: no fill");
        return false;
    }

    public static void openRetailPage(Activity activity) {
        Log.i(TAG, "openRetailPage");
    }
}
