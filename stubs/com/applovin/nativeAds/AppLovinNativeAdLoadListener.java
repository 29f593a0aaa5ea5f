/*
 * Stand-in for the AppLovin SDK: not the real SDK, a plain replacement that lets the provider run on
 * Robolectric. Loads with an SDK key fill, shows display and hide, callbacks reach the main looper.
 */
package com.applovin.nativeAds;

import java.util.List;

public interface AppLovinNativeAdLoadListener {
    void onNativeAdsLoaded(List ads);

    void onNativeAdsFailedToLoad(int errorCode);
}
