/*
 * Stand-in for the Unity Ads SDK: not the real SDK, a plain replacement that lets the provider run
 * on Robolectric. Once initialized with a game id every placement is ready, shows start and finish,
 * callbacks reach the main looper.
 */
package com.unity3d.ads.placement;

public class Placement {
    /** The placement of the game that shows when none is named. */
    private static final String DEFAULT_PLACEMENT = "video";

    /**
     * Fixed here; the real default comes from the game's configuration.
     */
    public static String getDefaultPlacement() {
        return DEFAULT_PLACEMENT;
    }
}
