// Stand-in for Flurry's ad SDK, which is not rebuilt here: the targeting that a request carries.
package com.flurry.android.ads;

public class FlurryAdTargeting {
    Float latitude, longitude;

    public void setLocation(float latitude, float longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "location=" + latitude + "," + longitude;
    }
}
