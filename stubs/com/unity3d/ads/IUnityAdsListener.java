/*
 * Stand-in for the Unity Ads SDK: not the real SDK, a plain replacement that lets the provider run
 * on Robolectric. Once initialized with a game id every placement is ready, shows start and finish,
 * callbacks reach the main looper.
 */
package com.unity3d.ads;

public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
