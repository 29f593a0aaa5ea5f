package com.melteVan.ads.model;

import com.applovin.nativeAds.AppLovinNativeAd;

/**
 * An AppLovin native ad and the SDK key it was loaded with.
 */
public class NativeAdItem extends AdItem {
    private AppLovinNativeAd nativeAd;
    /**
     * Kept beside the ad it loaded; both stay null until set.
     */
    private String sdkKey;

    public void setNativeAd(AppLovinNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setSdkKey(String sdkKey) {
        this.sdkKey = sdkKey;
    }
}
