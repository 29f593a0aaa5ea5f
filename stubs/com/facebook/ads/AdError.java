/*
 * Stand-in for the Facebook Audience Network SDK: not the real SDK, a plain replacement that lets
 * the provider run on Robolectric. Loads with a placement id fill, shows display and dismiss,
 * callbacks reach the main looper.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class AdError {
    /** Set only by tests: when not null, every load fails with this error code. */
    public static Integer failLoadsWith;
    /** The code a load with an empty placement id fails with. */
    private static final int NO_FILL = 1001;

    private final int errorCode;

    /**
     * The real AdError also carries a message. This stub keeps only the code.
     */
    private AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** Loads an ad of this placement: on the main looper it fills, or fails with an error. */
    static void load(String placementId, Runnable filled, Consumer<AdError> failed) {
        final AdError error = failLoadsWith != null ? new AdError(failLoadsWith)
                : placementId == null || placementId.isEmpty() ? new AdError(NO_FILL) : null;
        deliver(() -> {
            if (error == null) {
                filled.run();
            } else {
                failed.accept(error);
            }
        });
    }

    /** Delivers an SDK callback on the main looper, after the call that caused it. */
    static void deliver(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
