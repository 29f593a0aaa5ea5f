/*
 * Stand-in for the AdMob SDK (Google Mobile Ads): not the real SDK, a plain replacement that lets
 * the providers run on Robolectric. Loads fill, shows open and close, callbacks reach the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener = new AdListener();
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * An unset ad unit id fails with no fill here; the real SDK throws instead.
     */
    public void loadAd(AdRequest request) {
        loaded = false;
        MobileAds.load(adUnitId, () -> {
            loaded = true;
            listener.onAdLoaded();
        }, error -> listener.onAdFailedToLoad(error));
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        MobileAds.deliver(() -> {
            listener.onAdOpened();
            listener.onAdClosed();
        });
    }
}
