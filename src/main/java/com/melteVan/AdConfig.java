package com.melteVan;

/**
 * Switches read by the mediator and the AdColony provider.
 */
public class AdConfig {
    /**
     * When true, AdMob is left out of the start-interstitial readiness count.
     */
    public static boolean excludeAdMobFromStartInterstitial = false;

    /**
     * When true, AdColonyProvider.initialize publishes every zone's status after a short delay.
     */
    public static boolean checkZoneStatus = true;
}
