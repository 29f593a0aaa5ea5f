/*
 * Checks UnityAdProvider: one ready placement serves both the interstitial and rewarded slots, and
 * which placement id the provider follows.
 */
package com.melteVan.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melteVan.AdTestBase;
import com.melteVan.AppConfig;
import com.melteVan.ads.event.AdReadyEvent;
import com.melteVan.messaging.bus.AdReadyBus;
import com.unity3d.ads.UnityAds;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

public class UnityAdProviderTest extends AdTestBase {

    @Test
    public void readyPlacementFillsBothSlotsAndOnlyARewardedShowRewards() {
        UnityAdProvider unity = provider(new UnityAdProvider(), "un1", 1, "151", "game");
        unity.requestAd(activity, 2);
        unity.requestAd(activity, 3);
        idle();
        // Both slots share one placement, so readiness fills types 2 and 3 together.
        assertTrue(unity.isLoaded(2) && unity.isLoaded(3));

        unity.showInterstitial(activity, "level");
        idle();
        assertEquals("[show@null, close@null]", took());
        unity.showRewardedVideo(activity, "bonus");
        idle();
        assertEquals("[show@null, reward@null, close@null]", took());

        UnityAds.failLoadsWith = UnityAds.UnityAdsError.INVALID_ARGUMENT;
        // A failed re-request of type 3 empties type 2 as well.
        unity.requestAd(activity, 3);
        idle();
        assertFalse(unity.isLoaded(2) || unity.isLoaded(3));
    }

    @Test
    public void placementOrderIsSettingThenDefaultThenRewardedVideoZone() {
        UnityAdProvider named = provider(new UnityAdProvider(), "un2", 1, "151", "game", "176", "zoneA");
        named.requestAd(activity, 3);
        idle();
        // With setting 176 the provider follows zoneA, so the request alone leaves the slot empty.
        assertFalse(named.isLoaded(3));
        named.reportReadyStates(new ArrayList<>(Collections.singletonList("zoneA")));
        // The ready states are published on the looper; 1000 ms of looper time lets them run.
        idleFor(1000);
        assertTrue(named.isLoaded(3));

        UnityAdProvider unnamed = provider(new UnityAdProvider(), "un3", 1);
        // Cleared because the requests above may have captured a default placement from the first
        // ready callback.
        AppConfig.defaultPlacement = null;
        // With no placement setting and no default, the provider follows rewardedVideoZone; it
        // hears AdReadyBus without any request.
        publishReady("rewardedVideoZone", true);
        assertTrue(unnamed.isLoaded(3));
        AppConfig.defaultPlacement = "video";
        // Once a default placement is set it takes precedence over rewardedVideoZone, and a
        // not-ready event for it empties the slot.
        publishReady("video", false);
        assertFalse(unnamed.isLoaded(3));
    }

    private static void publishReady(String placementId, boolean ready) {
        AdReadyEvent event = new AdReadyEvent();
        event.setPlacementId(placementId);
        event.setReady(ready);
        AdReadyBus.getInstance().publish(event);
    }
}
