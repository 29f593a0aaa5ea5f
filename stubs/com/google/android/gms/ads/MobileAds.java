/*
 * Stand-in for the AdMob SDK (Google Mobile Ads): not the real SDK, a plain replacement that lets
 * the providers run on Robolectric. Loads fill, shows open and close, callbacks reach the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.function.IntConsumer;

public class MobileAds {
    /** Set only by tests: when not null, every load fails with this error code. */
    public static Integer failLoadsWith;

    /**
     * Each call builds a new ad here; the real SDK returns one shared instance.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }

    /** Loads an ad of this unit: on the main looper it fills, or fails with an error code. */
    public static void load(String adUnitId, Runnable filled, IntConsumer failed) {
        final Integer error = failLoadsWith != null ? failLoadsWith
                : adUnitId == null || adUnitId.isEmpty() ? AdRequest.ERROR_CODE_NO_FILL : null;
        deliver(() -> {
            if (error == null) {
                filled.run();
            } else {
                failed.accept(error);
            }
        });
    }

    /** Delivers an SDK callback on the main looper, after the call that caused it. */
    public static void deliver(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
