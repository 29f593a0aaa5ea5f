package com.melteVan.ads.model;

/**
 * Base of a native ad item that a provider returns from getNativeAds.
 */
public class AdItem {
}
