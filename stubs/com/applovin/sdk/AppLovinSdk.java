/*
 * Stand-in for the AppLovin SDK: not the real SDK, a plain replacement that lets the provider run on
 * Robolectric. Loads with an SDK key fill, shows display and hide, callbacks reach the main looper.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.nativeAds.AppLovinNativeAdService;

import java.util.function.IntConsumer;

public class AppLovinSdk {
    /** Set only by tests: when not null, every load fails with this error code. */
    public static Integer failLoadsWith;
    /** The code a load fails with when the SDK has no key. */
    private static final int INVALID_SDK_KEY = -300;

    private final String sdkKey;

    private AppLovinSdk(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    /**
     * A new instance every call, with settings and context ignored. The real SDK reuses one per
     * key.
     */
    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        return new AppLovinSdk(sdkKey);
    }

    public AppLovinAdService getAdService() {
        return new AppLovinAdService(this);
    }

    public AppLovinNativeAdService getNativeAdService() {
        return new AppLovinNativeAdService(this);
    }

    /** Loads an ad: on the main looper it fills, or fails with an error code. */
    public void load(Runnable filled, IntConsumer failed) {
        final Integer error = failLoadsWith != null ? failLoadsWith
                : sdkKey == null || sdkKey.isEmpty() ? INVALID_SDK_KEY : null;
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
