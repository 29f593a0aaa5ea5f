/*
 * Stand-in for the Chartboost SDK: not the real SDK, a plain replacement that lets the provider run
 * on Robolectric. Caches fill once started with an app id, shows display and close, callbacks reach
 * the main looper.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;

public class Chartboost {
    /** Set only by tests: when not null, every cache fails with this error. */
    public static CBError.CBImpressionError failLoadsWith;
    /** The reward a completed rewarded video grants. */
    private static final int REWARD = 1;

    private static String appId;
    private static ChartboostDelegate delegate = new ChartboostDelegate();
    private static final Set<String> cachedInterstitials = new CopyOnWriteArraySet<>();
    private static final Set<String> cachedRewardedVideos = new CopyOnWriteArraySet<>();

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Chartboost.appId = appId;
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        Chartboost.delegate = delegate;
    }

    /**
     * Lifecycle calls do nothing here. The real SDK tracks the activity through them.
     */
    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void cacheInterstitial(final String location) {
        if (!delegate.shouldRequestInterstitial(location)) return;
        cache(location, cachedInterstitials, () -> delegate.didCacheInterstitial(location),
                error -> delegate.didFailToLoadInterstitial(location, error));
    }

    public static void showInterstitial(final String location) {
        if (!delegate.shouldDisplayInterstitial(location) || !cachedInterstitials.remove(location)) return;
        // This stub never calls didDismissInterstitial. The real SDK also reports the dismiss.
        deliver(() -> {
            delegate.didDisplayInterstitial(location);
            delegate.didCloseInterstitial(location);
        });
    }

    public static void cacheRewardedVideo(final String location) {
        cache(location, cachedRewardedVideos, () -> delegate.didCacheRewardedVideo(location),
                error -> delegate.didFailToLoadRewardedVideo(location, error));
    }

    public static void showRewardedVideo(final String location) {
        if (!cachedRewardedVideos.remove(location)) return;
        deliver(() -> {
            delegate.didDisplayRewardedVideo(location);
            delegate.didCompleteRewardedVideo(location, REWARD);
            delegate.didCloseRewardedVideo(location);
        });
    }

    /** Caches an ad for the location: on the main looper it is kept, or fails with an error. */
    private static void cache(final String location, final Set<String> cached, Runnable done,
                              Consumer<CBError.CBImpressionError> failed) {
        final CBError.CBImpressionError error = failLoadsWith != null ? failLoadsWith
                : appId == null || appId.isEmpty() ? CBError.CBImpressionError.NO_AD_FOUND : null;
        deliver(() -> {
            if (error == null) {
                cached.add(location);
                done.run();
            } else {
                failed.accept(error);
            }
        });
    }

    private static void deliver(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
