/*
 * Checks FacebookAdProvider's banner, interstitial, startup and native slots, and the banner
 * height chosen by screen width.
 */
package com.melteVan.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melteVan.AdTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class FacebookAdProviderTest extends AdTestBase {

    @Test
    public void bannerInterstitialStartupAndNativeAds() {
        FacebookAdProvider facebook = provider(new FacebookAdProvider(), "fb1", 1, "120", "placement");
        for (int type : new int[] {1, 2, 4, 6}) facebook.requestAd(activity, type);
        idle();
        for (int type : new int[] {1, 2, 4, 6}) assertTrue(facebook.isLoaded(type));
        // The default phone-sized screen gets a 50 dp banner.
        assertEquals(50, bannerHeight(facebook));
        assertEquals(10, facebook.getNativeAds(activity, "feed").size());

        facebook.showInterstitial(activity, "level");
        facebook.showStartup(activity, "launch");
        idle();
        assertEquals("[show@null, close@null, show@null, close@null]", took());
        // The interstitial is reloaded after its close, so the slot reads loaded again.
        assertTrue(facebook.isLoaded(2));
    }

    /**
     * The sw600dp qualifier gives a smallest width of 600 dp, which switches the banner to 90 dp.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletBannerIs90dpHigh() {
        FacebookAdProvider facebook = provider(new FacebookAdProvider(), "fb2", 1, "120", "placement");
        facebook.requestAd(activity, 1);
        idle();
        assertEquals(90, bannerHeight(facebook));
    }

    private int bannerHeight(FacebookAdProvider facebook) {
        // Converts the view's pixel height back to dp; at density 2, 100 px gives 50.
        return Math.round(facebook.createAdView(activity, "home").getLayoutParams().height
                / activity.getResources().getDisplayMetrics().density);
    }
}
