/*
 * Stand-in for the AdMob SDK (Google Mobile Ads): not the real SDK, a plain replacement that lets
 * the providers run on Robolectric. Loads fill, shows open and close, callbacks reach the main looper.
 */
package com.google.android.gms.ads;

/**
 * ERROR_CODE_NO_FILL is package-private here, unlike the public constant of the real SDK.
 */
public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    /** The code a load with an empty ad unit id fails with. */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
