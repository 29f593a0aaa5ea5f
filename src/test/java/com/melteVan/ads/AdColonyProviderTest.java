/*
 * Checks AdColonyProvider: requested slots fill only from a status for the zone in setting 33, and
 * shows publish show then close, with reward between for a rewarded video.
 */
package com.melteVan.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jirbo.adcolony.f;
import com.melteVan.AdTestBase;
import com.melteVan.ads.event.AdStatus;
import com.melteVan.messaging.bus.EventBus;

import org.junit.Test;

public class AdColonyProviderTest extends AdTestBase {

    @Test
    public void zoneStatusFillsTheRequestedSlotsAndAdsShow() {
        AdColonyProvider adColony = provider(new AdColonyProvider(), "c1", 1, "32", "app", "33", "zone1");
        // Requests come before initialize so the slots are already requested when the statuses
        // arrive; type 6 is never requested and stays unloaded.
        adColony.requestAd(activity, 2);
        adColony.requestAd(activity, 3);
        adColony.initialize(activity, new String[] {"zone1", "zone2"});
        idle();
        assertTrue(adColony.isLoaded(2) && adColony.isLoaded(3));
        assertFalse(adColony.isLoaded(6));

        adColony.showInterstitial(activity, "level");
        adColony.showStartup(activity, "launch");
        adColony.showRewardedVideo(activity, "bonus");
        idle();
        // The placement is null because the provider itself, not a mediator, publishes these
        // actions.
        assertEquals("[show@null, close@null, show@null, close@null, show@null, reward@null, close@null]", took());

        // The onDestroy then onResume pair must leave the provider able to show again.
        adColony.onDestroy();
        adColony.onResume(activity);
        adColony.showInterstitial(activity, "level");
        idle();
        assertEquals("[show@null, close@null]", took());
    }

    @Test
    public void onlyItsOwnZoneStatusCounts() {
        AdColonyProvider adColony = provider(new AdColonyProvider(), "c2", 1, "32", "app", "33", "zone3");
        adColony.requestAd(activity, 2);
        // While failLoadsWith is set, the status delivered on the first idle does not fill the
        // slot.
        f.failLoadsWith = "off";
        adColony.initialize(activity, new String[] {"zone3", "zone4"});
        idle();
        assertFalse(adColony.isLoaded(2));

        f.failLoadsWith = null;
        // idle runs only tasks already due; advancing 1000 ms runs the delayed status publish that
        // AdConfig.checkZoneStatus enables, now without failure.
        idleFor(1000);
        assertTrue(adColony.isLoaded(2));

        AdStatus other = new AdStatus();
        other.setZoneId("zone4");
        other.setActive(false);
        // An inactive status for zone4 is ignored because zone3 is this provider's zone.
        EventBus.getInstance().publish(other);
        assertTrue(adColony.isLoaded(2));
    }
}
