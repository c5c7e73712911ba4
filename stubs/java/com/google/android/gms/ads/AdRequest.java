// Stand-in for Google Mobile Ads, which is not rebuilt here: a request and its targeting.
package com.google.android.gms.ads;

import android.location.Location;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    final Location location;

    AdRequest(Builder builder) {
        location = builder.location;
    }

    @Override
    public String toString() {
        return location == null ? "location=none"
                : "location=" + location.getLatitude() + "," + location.getLongitude();
    }

    /**
     * Keeps only a location; Google's builder also takes keywords and test devices.
     */
    public static class Builder {
        Location location;

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
