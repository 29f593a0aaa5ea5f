/*
 * Stand-in for the AppLovin SDK: not the real SDK, a plain replacement that lets the provider run on
 * Robolectric. Loads with an SDK key fill, shows display and hide, callbacks reach the main looper.
 */
package com.applovin.sdk;

public class AppLovinAdService {
    private final AppLovinSdk sdk;

    AppLovinAdService(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void loadNextAd(AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        // The size is ignored here. The real service loads an ad of that size.
        sdk.load(() -> listener.adReceived(new AppLovinAd()), listener::failedToReceiveAd);
    }
}
