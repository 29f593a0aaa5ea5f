/*
 * Wraps one Facebook NativeAd so it can travel as an AdItem.
 */
package com.melteVan.ads.model;

import com.facebook.ads.NativeAd;

/**
 * A Facebook native ad.
 */
public class NativeAdHolder extends AdItem {
    private NativeAd nativeAd;

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
