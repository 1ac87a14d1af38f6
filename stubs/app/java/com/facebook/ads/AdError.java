/*
 * Stand-in (stubs/): a plain replacement for the ad SDK, which is not rebuilt here. It never has an
 * ad to show.
 */
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
