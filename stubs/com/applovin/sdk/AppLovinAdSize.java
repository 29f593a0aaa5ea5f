/*
 * Stand-in for the AppLovin SDK: not the real SDK, a plain replacement that lets the provider run on
 * Robolectric. Loads with an SDK key fill, shows display and hide, callbacks reach the main looper.
 */
package com.applovin.sdk;

public enum AppLovinAdSize {
    INTERSTITIAL
}
