// Stand-in for Flurry's ad SDK, which is not rebuilt here: the kind of an ad error.
package com.flurry.android.ads;

public enum FlurryAdErrorType {
    FETCH, RENDER, CLICK
}
