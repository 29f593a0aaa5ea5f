/*
 * Each test builds providers through AdTestBase.provider, drives them with failLoadsWith switches
 * and looper idling, and asserts on slot states, task counts or recorded actions.
 */
package com.melteVan.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.melteVan.AdTestBase;
import com.melteVan.ads.event.AdDisplayEvent;
import com.melteVan.ads.event.AdReadyEvent;
import com.melteVan.ads.event.AdStatus;
import com.melteVan.mediation.AdMediator;
import com.melteVan.messaging.bus.AdEventBus;
import com.melteVan.messaging.bus.AdReadyBus;
import com.melteVan.messaging.bus.EventBus;
import com.melteVan.messaging.bus.ResultBus;

import org.junit.Test;

/**
 * Rules that several providers share: empty settings, interstitial retries, native limits and
 * leaving their buses; and the Alt providers in a mediator.
 */
public class ProvidersTest extends AdTestBase {

    @Test
    public void altProvidersServeInAMediator() {
        // AltAdProviderOne is built with the activity and keyed alt, the same name as the
        // mediator's placement.
        AdProvider alt = provider(new AltAdProviderOne(activity), "alt", 1);
        AdMediator banners = mediator(1, 1, "alt", alt);
        alt.requestAd(activity, 1);
        // Marking the banner slot loaded publishes an AdEvent that the started mediator turns into
        // bannerReady under its own placement; the request alone publishes no action.
        alt.setSlotState(1, true);
        assertEquals("[bannerReady@alt]", took());
        // The mediator returns a RelativeLayout for its banner.
        assertTrue(banners.getNativeView(activity, "alt") instanceof RelativeLayout);
    }

    @Test
    public void emptySettingsLoadOrRequestNothing() {
        AdMobProvider admob = provider(new AdMobProvider(), "e1", 1, "40", "unit");
        FacebookAdProvider facebook = provider(new FacebookAdProvider(), "e2", 1, "120", "placement");
        UnityAdProvider unity = provider(new UnityAdProvider(), "e3", 1, "151", "game");
        admob.requestAd(activity, 1);
        facebook.requestAd(activity, 1);
        unity.requestAd(activity, 3);
        idle();
        // The settings are blanked after a successful load: the new requests must clear those
        // slots, with no idle needed.
        admob.putSetting("40", "");
        facebook.putSetting("120", "");
        unity.putSetting("151", "");
        admob.requestAd(activity, 1);
        facebook.requestAd(activity, 1);
        unity.requestAd(activity, 3);
        assertFalse(admob.isLoaded(1) || facebook.isLoaded(1) || unity.isLoaded(3));

        // Each of these lacks its second setting (33, 91), which is enough for the request not
        // even to mark the slot requested.
        AdColonyProvider adColony = provider(new AdColonyProvider(), "e4", 1, "32", "app");
        ChartboostAdProvider chartboost = provider(new ChartboostAdProvider(), "e5", 1, "90", "app");
        adColony.requestAd(activity, 2);
        chartboost.requestAd(activity, 2);
        assertFalse(adColony.isRequested(2) || chartboost.isRequested(2));
    }

    @Test
    public void interstitialRetries() {
        MobileAds.failLoadsWith = 0;
        // With these codes 5 posted tasks run before the looper goes idle, well under the cap of
        // 60, so the retries stop by themselves.
        assertEquals(5, failedLoads(provider(new AdMobProvider(), "r1", 1, "40", "unit")));
        AdError.failLoadsWith = 1001;
        assertEquals(5, failedLoads(provider(new FacebookAdProvider(), "r2", 1, "120", "placement")));
        AppLovinSdk.failLoadsWith = -1;
        assertEquals(5, failedLoads(provider(new AppLovinProvider(), "r6", 1, "205", "key")));

        // the network errors retry without limit, each 30 s after the failure, not at once
        MobileAds.failLoadsWith = AdRequest.ERROR_CODE_NETWORK_ERROR;
        AdError.failLoadsWith = 1000;
        AppLovinSdk.failLoadsWith = -102;
        AdMobProvider admob = provider(new AdMobProvider(), "r3", 1, "40", "unit");
        FacebookAdProvider facebook = provider(new FacebookAdProvider(), "r4", 1, "120", "placement");
        AppLovinProvider appLovin = provider(new AppLovinProvider(), "r5", 1, "205", "key");
        admob.requestAd(activity, 2);
        facebook.requestAd(activity, 2);
        // 3 counts one failed load from each provider, AdMob and Facebook included; their retries
        // wait 30 s, so the looper is idle after them.
        assertEquals(3, failedLoads(appLovin));
        // Ten rounds of 30 s, more than the 5 tasks the other codes allowed, all still failing.
        idleFor(10 * 30000);

        MobileAds.failLoadsWith = null;
        AdError.failLoadsWith = null;
        AppLovinSdk.failLoadsWith = null;
        // With the failures cleared, the next 30 s retry of each provider succeeds.
        idleFor(30000);
        assertTrue(admob.isLoaded(2) && facebook.isLoaded(2) && appLovin.isLoaded(2));
    }

    /** Requests an interstitial and runs the failing loads, at most 60. */
    private int failedLoads(AdProvider provider) {
        provider.requestAd(activity, 2);
        // runTasks stops at an idle looper, so retries still waiting on a delay are not counted.
        return runTasks(60);
    }

    @Test
    public void nativeLimitsFallBackToTen() {
        // A non-numeric limit (207) and a zero limit (143) both fall back to 10 native ads.
        AppLovinProvider appLovin = provider(new AppLovinProvider(), "n1", 1, "205", "key", "207", "many");
        FacebookAdProvider facebook = provider(new FacebookAdProvider(), "n2", 1, "120", "placement", "143", "0");
        appLovin.requestAd(activity, 4);
        facebook.requestAd(activity, 4);
        idle();
        assertEquals(10, appLovin.getNativeAds(activity, "feed").size());
        assertEquals(10, facebook.getNativeAds(activity, "feed").size());
    }

    @Test
    public void unregisteredProvidersNoLongerHearTheirBus() {
        AdMobProvider admob = provider(new AdMobProvider(), "u1", 1);
        admob.unregister();
        ResultBus.getInstance().publish(true);

        AdColonyProvider adColony = provider(new AdColonyProvider(), "u2", 1, "32", "app", "33", "zone");
        // Requesting first marks the slot requested, so a matching active zone status would
        // otherwise fill it.
        adColony.requestAd(activity, 2);
        adColony.unregister();
        AdStatus status = new AdStatus();
        status.setZoneId("zone");
        status.setActive(true);
        // AdColony statuses travel on the base EventBus instance.
        EventBus.getInstance().publish(status);

        ChartboostAdProvider chartboost = provider(new ChartboostAdProvider(), "u3", 1);
        chartboost.unregister();
        AdDisplayEvent cached = new AdDisplayEvent();
        cached.setType(2);
        cached.setSuccess(true);
        AdEventBus.getInstance().publish(cached);

        UnityAdProvider unity = provider(new UnityAdProvider(), "u4", 1, "176", "zone");
        unity.unregister();
        AdReadyEvent ready = new AdReadyEvent();
        ready.setPlacementId("zone");
        ready.setReady(true);
        AdReadyBus.getInstance().publish(ready);

        // AdMob left ResultBus, AdColony the base EventBus, Chartboost AdEventBus and Unity
        // AdReadyBus, so no published event loaded a slot.
        assertFalse(admob.isLoaded(3) || adColony.isLoaded(2) || chartboost.isLoaded(2) || unity.isLoaded(3));
    }
}
