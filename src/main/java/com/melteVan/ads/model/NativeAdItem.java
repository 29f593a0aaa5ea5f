package com.melteVan.ads.model;

import com.applovin.nativeAds.AppLovinNativeAd;

/**
 * An AppLovin native ad and the zone id it was loaded for.
 */
public class NativeAdItem extends AdItem {
    private AppLovinNativeAd nativeAd;
    private String zoneId;

    public void setNativeAd(AppLovinNativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }
}
