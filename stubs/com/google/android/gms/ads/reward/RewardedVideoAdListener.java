/*
 * Stand-in for the AdMob SDK (Google Mobile Ads): not the real SDK, a plain replacement that lets
 * the providers run on Robolectric. Loads fill, shows open and close, callbacks reach the main looper.
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewarded(RewardItem item);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
