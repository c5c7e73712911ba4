// Stand-in for Amazon's Mobile Ads SDK, which is not rebuilt here: what a listener is told about.
package com.amazon.device.ads;

public interface Ad {
}
