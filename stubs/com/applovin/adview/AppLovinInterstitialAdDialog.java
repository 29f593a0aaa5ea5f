/*
 * Stand-in for the AppLovin SDK: not the real SDK, a plain replacement that lets the provider run on
 * Robolectric. Loads with an SDK key fill, shows display and hide, callbacks reach the main looper.
 */
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * Shows an ad until dismiss() is called.
 */
public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener listener;
    private AppLovinAd shownAd;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        this.listener = listener;
    }

    public void showAndRender(AppLovinAd ad) {
        shownAd = ad;
        AppLovinSdk.deliver(() -> listener.adDisplayed(ad));
    }

    public void showAndRender(AppLovinAd ad, String placement) {
        showAndRender(ad);
    }

    public boolean isShowing() {
        return shownAd != null;
    }

    public void dismiss() {
        final AppLovinAd ad = shownAd;
        shownAd = null;
        AppLovinSdk.deliver(() -> listener.adHidden(ad));
    }
}
