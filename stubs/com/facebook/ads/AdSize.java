/*
 * Stand-in for the Facebook Audience Network SDK: not the real SDK, a plain replacement that lets
 * the provider run on Robolectric. Loads with a placement id fill, shows display and dismiss,
 * callbacks reach the main looper.
 */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50(50),
    BANNER_HEIGHT_90(90);

    final int heightDp;

    AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
