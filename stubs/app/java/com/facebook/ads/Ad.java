/*
 * Stand-in (stubs/): a plain replacement for the ad SDK, which is not rebuilt here. It never has an
 * ad to show.
 */
package com.facebook.ads;

public interface Ad {
}
