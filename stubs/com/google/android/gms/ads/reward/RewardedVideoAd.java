/*
 * Stand-in for the AdMob SDK (Google Mobile Ads): not the real SDK, a plain replacement that lets
 * the providers run on Robolectric. Loads fill, shows open and close, callbacks reach the main looper.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = false;
        MobileAds.load(adUnitId, () -> {
            loaded = true;
            listener.onRewardedVideoAdLoaded();
        }, error -> listener.onRewardedVideoAdFailedToLoad(error));
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Every show here plays through and rewards; a real viewer can close early without onRewarded.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        MobileAds.deliver(() -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewarded(new RewardItem());
            listener.onRewardedVideoAdClosed();
        });
    }
}
