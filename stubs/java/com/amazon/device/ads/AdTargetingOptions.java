// Stand-in for Amazon's Mobile Ads SDK, which is not rebuilt here: the targeting that a request carries.
package com.amazon.device.ads;

public class AdTargetingOptions {
    boolean geoLocation;

    public AdTargetingOptions enableGeoLocation(boolean enable) {
        geoLocation = enable;
        return this;
    }

    @Override
    public String toString() {
        return "geoLocation=" + geoLocation;
    }
}
