/*
 * Checks AdMobProvider on each slot type it loads, and that a startup result arriving after the
 * timeout is dropped.
 */
package com.melteVan.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;

import com.google.android.gms.ads.AdView;
import com.melteVan.AdTestBase;

import org.junit.Test;

public class AdMobProviderTest extends AdTestBase {

    @Test
    public void bannerInterstitialStartupAndRewardedVideo() {
        AdMobProvider admob = provider(new AdMobProvider(), "m1", 1, "40", "unit");
        for (int type : new int[] {1, 2, 3, 6}) admob.requestAd(activity, type);
        idle();
        for (int type : new int[] {1, 2, 3, 6}) assertTrue(admob.isLoaded(type));
        assertTrue(admob.createAdView(activity, "home") instanceof AdView);

        admob.showInterstitial(activity, "level");
        // Showing clears the interstitial slot at once; the idle below reloads it after the close,
        // so both slots read loaded again.
        assertFalse(admob.isLoaded(2));
        admob.showStartup(activity, "launch");
        admob.showRewardedVideo(activity, "bonus");
        idle();
        assertEquals("[show@null, close@null, show@null, close@null, show@null, reward@null, close@null]", took());
        assertTrue(admob.isLoaded(2) && admob.isLoaded(3));
    }

    @Test
    public void startupResultBeforeTheTimeoutWinsAndOneAfterIsDropped() throws InterruptedException {
        AdMobProvider early = provider(new AdMobProvider(), "m2", 1, "40", "unit");
        AdMobProvider late = provider(new AdMobProvider(), "m3", 1, "40", "unit");
        early.requestAd(activity, 6);
        idle();
        // The late request is not idled, so its result is still queued when the sleep starts.
        late.requestAd(activity, 6);

        // Thread.sleep passes real time, not looper time, so the timeout runs out before idle
        // delivers the late result.
        Thread.sleep(8000);
        idle();

        assertTrue(early.isLoaded(6));
        assertFalse(late.isLoaded(6));
    }
}
