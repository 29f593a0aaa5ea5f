/*
 * Stand-in for the Facebook Audience Network SDK: not the real SDK, a plain replacement that lets
 * the provider run on Robolectric. Loads with a placement id fill, shows display and dismiss,
 * callbacks reach the main looper.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class AdError {
    /** Set only by tests: when not null, every load fails with this error code. */
    public static Integer failLoadsWith;
    /** The code a load with an empty placement id fails with. */
    private static final int NO_FILL = 1001;

    private final int errorCode;

    private AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The error a load of this placement ends with, or null when it fills. */
    static AdError loadError(String placementId) {
        if (failLoadsWith != null) return new AdError(failLoadsWith);
        return placementId == null || placementId.isEmpty() ? new AdError(NO_FILL) : null;
    }

    /** Delivers an SDK callback on the main looper, after the call that caused it. */
    static void deliver(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
