package com.melteVan;

/**
 * State shared by the Unity Ads provider.
 */
public class AppConfig {
    /**
     * The SDK's default placement, captured on the first ready callback.
     */
    public static String defaultPlacement;

    /**
     * Whether the last show was a rewarded one.
     */
    public static boolean rewardEnabled;

    /**
     * When true, reportReadyStates publishes the placements' ready states.
     */
    public static boolean readyCheckEnabled = true;
}
