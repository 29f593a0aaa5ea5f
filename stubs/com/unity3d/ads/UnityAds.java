/*
 * Stand-in for the Unity Ads SDK: not the real SDK, a plain replacement that lets the provider run
 * on Robolectric. Once initialized with a game id every placement is ready, shows start and finish,
 * callbacks reach the main looper.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.placement.Placement;

public class UnityAds {
    /** Set only by tests: when not null, initialization fails with this error. */
    public static UnityAdsError failLoadsWith;

    private static IUnityAdsListener listener;
    private static boolean initialized;

    /**
     * Only COMPLETED exists here; the real SDK also finishes with SKIPPED or ERROR.
     */
    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
        INVALID_ARGUMENT
    }

    /** Sets the listener and reports the default placement ready, or the error. */
    public static void initialize(Activity activity, String gameId, final IUnityAdsListener listener) {
        UnityAds.listener = listener;
        final UnityAdsError error = failLoadsWith != null ? failLoadsWith
                : gameId == null || gameId.isEmpty() ? UnityAdsError.INVALID_ARGUMENT : null;
        initialized = error == null;
        final String placementId = Placement.getDefaultPlacement();
        deliver(() -> {
            if (error == null) {
                listener.onUnityAdsReady(placementId);
            } else {
                listener.onUnityAdsError(error, "initialization failed");
            }
        });
    }

    /**
     * Any non-empty placement counts as ready here, unlike the real SDK, which checks each
     * placement's own state.
     */
    public static boolean isReady(String placementId) {
        return initialized && placementId != null && !placementId.isEmpty();
    }

    public static boolean isReady() {
        return isReady(Placement.getDefaultPlacement());
    }

    public static void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) return;
        final IUnityAdsListener shownTo = listener;
        deliver(() -> {
            shownTo.onUnityAdsStart(placementId);
            shownTo.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
    }

    private static void deliver(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
