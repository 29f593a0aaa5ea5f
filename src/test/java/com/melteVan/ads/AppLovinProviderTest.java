/*
 * Checks AppLovinProvider's four slot types and that its interstitial and startup ads close only
 * when the dialog is dismissed.
 */
package com.melteVan.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melteVan.AdTestBase;

import org.junit.Test;

public class AppLovinProviderTest extends AdTestBase {

    @Test
    public void interstitialStartupNativeAdsAndRewardedVideo() {
        AppLovinProvider appLovin = provider(new AppLovinProvider(), "l1", 1, "205", "key", "206", "placement");
        for (int type : new int[] {2, 3, 4, 6}) appLovin.requestAd(activity, type);
        idle();
        for (int type : new int[] {2, 3, 4, 6}) assertTrue(appLovin.isLoaded(type));
        // Without a native limit setting the count defaults to 10.
        assertEquals(10, appLovin.getNativeAds(activity, "feed").size());

        appLovin.showInterstitial(activity, "level");
        idle();
        assertEquals("[show@null]", took());
        // Showing does not clear the interstitial slot.
        assertTrue(appLovin.isLoaded(2));
        appLovin.dismissDialog();
        idle();
        assertEquals("[close@null]", took());

        appLovin.showStartup(activity, "launch");
        appLovin.dismissDialog();
        // A second dismiss adds no second close.
        appLovin.dismissDialog();
        // The rewarded video closes by itself after its reward, with no dismiss.
        appLovin.showRewardedVideo(activity, "bonus");
        idle();
        assertEquals("[show@null, close@null, show@null, reward@null, close@null]", took());
        assertTrue(appLovin.isLoaded(3));
    }
}
