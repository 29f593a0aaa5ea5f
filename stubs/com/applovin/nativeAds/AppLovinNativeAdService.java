/*
 * Stand-in for the AppLovin SDK: not the real SDK, a plain replacement that lets the provider run on
 * Robolectric. Loads with an SDK key fill, shows display and hide, callbacks reach the main looper.
 */
package com.applovin.nativeAds;

import com.applovin.sdk.AppLovinSdk;

import java.util.ArrayList;
import java.util.List;

public class AppLovinNativeAdService {
    private final AppLovinSdk sdk;

    public AppLovinNativeAdService(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void loadNativeAds(int count, final AppLovinNativeAdLoadListener listener) {
        final List<AppLovinNativeAd> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ads.add(new AppLovinNativeAd());
        }
        sdk.load(() -> listener.onNativeAdsLoaded(ads), listener::onNativeAdsFailedToLoad);
    }
}
