/*
 * Checks ChartboostAdProvider: with settings 90 and 91, caches fill the interstitial, rewarded and
 * startup slots, and a failed cache empties them.
 */
package com.melteVan.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.Model.CBError;
import com.melteVan.AdTestBase;

import org.junit.Test;

public class ChartboostAdProviderTest extends AdTestBase {
    /**
     * Interstitial, rewarded video and startup, the types this provider is asked to cache.
     */
    private static final int[] TYPES = {2, 3, 6};

    @Test
    public void cachesFillTheSlotsAndAdsShow() {
        ChartboostAdProvider chartboost = provider(new ChartboostAdProvider(), "k1", 1, "90", "app", "91", "signature");
        for (int type : TYPES) chartboost.requestAd(activity, type);
        idle();
        for (int type : TYPES) assertTrue(chartboost.isLoaded(type));

        chartboost.showInterstitial(activity, "level");
        chartboost.showStartup(activity, "launch");
        chartboost.showRewardedVideo(activity, "bonus");
        idle();
        assertEquals("[show@null, close@null, show@null, close@null, show@null, reward@null, close@null]", took());
    }

    @Test
    public void failedCachesMarkTheSlotsNotLoaded() {
        ChartboostAdProvider chartboost = provider(new ChartboostAdProvider(), "k2", 1, "90", "app", "91", "signature");
        chartboost.requestAd(activity, 2);
        chartboost.requestAd(activity, 3);
        idle();
        // Slots 2 and 3 loaded in the first round; the failing caches must undo that, not just
        // leave them unset.
        Chartboost.failLoadsWith = CBError.CBImpressionError.NO_AD_FOUND;
        for (int type : TYPES) chartboost.requestAd(activity, type);
        idle();
        // Type 6 was never loaded here, so only 2 and 3 show a loaded slot turning unloaded.
        for (int type : TYPES) assertFalse(chartboost.isLoaded(type));
    }
}
