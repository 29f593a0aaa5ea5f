/*
 * Stand-in for the Chartboost SDK: not the real SDK, a plain replacement that lets the provider run
 * on Robolectric. Caches fill once started with an app id, shows display and close, callbacks reach
 * the main looper.
 */
package com.chartboost.sdk.Model;

public class CBError {
    /**
     * Only NO_AD_FOUND here. The real enum has many more errors.
     */
    public enum CBImpressionError {
        NO_AD_FOUND
    }
}
