package com.melteVan.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.melteVan.AdTestBase;
import com.melteVan.ads.AdMobProvider;
import com.melteVan.ads.AdProvider;
import com.melteVan.ads.AltAdProviderOne;
import com.melteVan.ads.AltAdProviderThree;
import com.melteVan.ads.AltAdProviderTwo;
import com.melteVan.ads.AppLovinProvider;
import com.melteVan.ads.FacebookAdProvider;
import com.melteVan.ads.model.AdItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdMediatorTest extends AdTestBase {

    @Test
    public void bannerReadyOnceEveryProviderReported() {
        // The number orders providers. Providers given a "40" setting fill after idle(), while
        // elsewhere has no settings and fails. Its not-ready event is in took() with no idle(), so
        // the failure is raised during requestAd itself.
        AdMobProvider first = provider(new AdMobProvider(), "a1", 2, "40", "unit");
        AdMobProvider second = provider(new AdMobProvider(), "a2", 1, "40", "unit");
        AdMobProvider elsewhere = provider(new AdMobProvider(), "a3", 1);
        AdMediator banners = mediator(1, 1, "home", first, second);
        mediator(1, 1, "other", elsewhere);

        // first has filled, yet nothing is raised and hasReadyProvider stays false: the mediator
        // judges readiness only once every one of its providers has reported.
        first.requestAd(activity, 1);
        idle();
        assertEquals("[]", took());
        assertFalse(banners.isFullyLoaded());
        assertFalse(banners.hasReadyProvider());

        second.requestAd(activity, 1);
        idle();
        assertEquals("[bannerReady@home]", took());
        assertTrue(banners.isFullyLoaded());
        assertTrue(banners.hasReadyProvider());

        // A provider of another mediator reports only under its own placement, and home keeps its
        // ready state.
        elsewhere.requestAd(activity, 1);
        assertEquals("[bannerNotReady@other]", took());
        assertTrue(banners.hasReadyProvider());

        // Once stopped, the mediator raises no event when a provider's slot changes, and after
        // reset there is nothing left to select.
        banners.stop();
        second.setSlotState(1, false);
        assertEquals("[]", took());
        banners.reset();
        assertNull(banners.selectProvider());
    }

    @Test
    public void readyEventsOfEachType() {
        // Each block pairs an ad type number with the ready and not-ready event names its mediator
        // raises. The names are matched exactly as spelled.
        AdMobProvider noBanner = provider(new AdMobProvider(), "b1", 1);
        mediator(1, 1, "banner", noBanner);
        noBanner.requestAd(activity, 1);
        assertEquals("[bannerNotReady@banner]", took());

        FacebookAdProvider natives = provider(new FacebookAdProvider(), "n1", 1, "120", "native");
        mediator(4, 1, "native", natives);
        natives.requestAd(activity, 4);
        idle();
        assertEquals("[nativeADAVail@native]", took());
        AdError.failLoadsWith = 1001;
        natives.requestAd(activity, 4);
        idle();
        assertEquals("[nativeADunAVail@native]", took());

        AdMobProvider video1 = provider(new AdMobProvider(), "v1", 1);
        AdMobProvider video2 = provider(new AdMobProvider(), "v2", 1);
        mediator(3, 1, "video", video1, video2);
        // With two video providers, video1 failing alone raises nothing, and the not-ready event
        // comes only once video2 has failed too.
        video1.requestAd(activity, 3);
        assertEquals("[]", took());
        video2.requestAd(activity, 3);
        assertEquals("[videorUNReady@video]", took());
        // Giving video1 a unit setting lets its next request fill, and the ready event follows
        // after idle().
        video1.putSetting("40", "unit");
        video1.requestAd(activity, 3);
        idle();
        assertEquals("[vieorReady@video]", took());

        FacebookAdProvider start1 = provider(new FacebookAdProvider(), "s1", 1);
        FacebookAdProvider start2 = provider(new FacebookAdProvider(), "s2", 1);
        mediator(6, 1, "start", start1, start2);
        // Unlike video, the first failing start provider already raises startInterstitialProvLoad.
        // The second failure then gives the unready event.
        start1.requestAd(activity, 6);
        assertEquals("[startInterstitialProvLoad@start]", took());
        start2.requestAd(activity, 6);
        assertEquals("[startInterstitialUNReady@start]", took());
        AdError.failLoadsWith = null;
        start2.putSetting("120", "startup");
        start2.requestAd(activity, 6);
        idle();
        assertEquals("[startInterstitialReady@start]", took());
    }

    @Test
    public void interstitialMediatorIsNeverRegistered() {
        // A type 2 mediator raises no event even after its type is switched to 1 and a provider's
        // slot 1 turns ready.
        AdProvider alt = provider(new AltAdProviderOne(activity), "i1", 1);
        AdMediator interstitials = mediator(2, 1, "level", alt);
        interstitials.setAdType(1);
        alt.setSlotState(1, true);
        assertEquals("[]", took());

        // hasReadyProvider reads the slot of the mediator's current type, so the ready slot 1 no
        // longer counts once the type is 2.
        interstitials.setAdType(2);
        assertFalse(interstitials.hasReadyProvider());
        alt.setSlotState(2, true);
        assertTrue(interstitials.hasReadyProvider());
    }

    @Test
    public void showCapsInterstitialsBySequenceOrFrequency() {
        FacebookAdProvider facebook = provider(new FacebookAdProvider(), "f1", 1, "120", "inter");
        AdMediator interstitials = mediator(2, 1, "level", facebook);
        // With "1,, 3,x,5", calls 1, 3 and 5 show. The blank and non-numeric entries let nothing
        // through, and call 6, past the last listed number, shows as well, giving "1-3-56".
        interstitials.setSequence("1,, 3,x,5");
        facebook.requestAd(activity, 2);
        idle();

        StringBuilder shown = new StringBuilder();
        for (int call = 1; call <= 6; call++) {
            shown.append(interstitials.show(activity, "level") ? call : "-");
            idle();
        }
        assertEquals("1-3-56", shown.toString());
        // Four shows each add a show and a close entry, making eight. The last pair comes from
        // call 6.
        assertEquals(8, actions.size());
        assertEquals("show@null", actions.get(6));
        assertEquals("close@null", actions.get(7));

        // Frequency 100 lets two back-to-back calls both return true, with only idle() between
        // them.
        interstitials.setFrequency(100);
        assertTrue(interstitials.show(activity, "level"));
        idle();
        assertTrue(interstitials.show(activity, "level"));
    }

    @Test
    public void showFullscreenPlaysRewardedVideo() {
        AdMobProvider admob = provider(new AdMobProvider(), "v3", 1, "40", "unit");
        AdMediator videos = mediator(3, 1, "bonus", admob);
        videos.setFrequency(100);
        admob.requestAd(activity, 3);
        idle();
        assertEquals("[vieorReady@bonus]", took());

        // A rewarded show records show, reward and close in that order once the looper has run.
        assertTrue(videos.showFullscreen(activity, "bonus"));
        idle();
        assertEquals("[show@null, reward@null, close@null]", took());
    }

    @Test
    public void getNativeViewGivesTheSelectedBanner() {
        FacebookAdProvider facebook = provider(new FacebookAdProvider(), "f2", 1, "120", "banner");
        AdMediator banners = mediator(1, 1, "home", facebook);
        // Before the banner has loaded there is no view to give, so the result is null. After it
        // fills, the Facebook provider's AdView comes back.
        assertNull(banners.getNativeView(activity, "home"));

        facebook.requestAd(activity, 1);
        idle();
        assertTrue(banners.getNativeView(activity, "home") instanceof AdView);
    }

    @Test
    public void showInterstitialShowsTheStartupAd() {
        FacebookAdProvider facebook = provider(new FacebookAdProvider(), "f3", 1, "120", "startup");
        AdMediator startup = mediator(6, 1, "launch", facebook);
        facebook.requestAd(activity, 6);
        idle();
        assertEquals("[startInterstitialReady@launch]", took());

        assertTrue(startup.showInterstitial(activity, "launch"));
        idle();
        assertEquals("[show@null, close@null]", took());

        // Once the activity is finishing, showInterstitial returns false instead of showing.
        activity.finish();
        assertFalse(startup.showInterstitial(activity, "launch"));
    }

    @Test
    public void getNativeAdsInEachMode() {
        FacebookAdProvider facebook = provider(new FacebookAdProvider(), "n2", 2, "120", "native", "143", "2");
        AppLovinProvider appLovin = provider(new AppLovinProvider(), "n3", 1, "205", "key", "207", "3");
        AdMediator natives = mediator(4, 1, "feed", facebook, appLovin);
        facebook.requestAd(activity, 4);
        appLovin.requestAd(activity, 4);
        idle();
        List<AdItem> f = facebook.getNativeAds(activity, "feed");
        List<AdItem> a = appLovin.getNativeAds(activity, "feed");

        // As created, the mediator concatenates each provider's items in provider order, Facebook
        // (number 2) before AppLovin (number 1). Mode 2 alternates one item from each and appends
        // AppLovin's leftover third item. Mode 0 mixes the five items but keeps each provider's
        // own order.
        assertEquals(Arrays.asList(f.get(0), f.get(1), a.get(0), a.get(1), a.get(2)), natives.getNativeAds(activity, "feed"));
        natives.setMode(2);
        assertEquals(Arrays.asList(f.get(0), a.get(0), f.get(1), a.get(1), a.get(2)), natives.getNativeAds(activity, "feed"));
        natives.setMode(0);
        List<AdItem> drawn = natives.getNativeAds(activity, "feed");
        assertEquals(5, drawn.size());
        assertTrue(drawn.indexOf(f.get(0)) < drawn.indexOf(f.get(1)));
        assertTrue(drawn.indexOf(a.get(0)) < drawn.indexOf(a.get(1)) && drawn.indexOf(a.get(1)) < drawn.indexOf(a.get(2)));
    }

    @Test
    public void selectProviderInEachMode() {
        AdProvider light = provider(new AltAdProviderOne(activity), "light", 1);
        AdProvider heavy = provider(new AltAdProviderTwo(activity), "heavy", 3);
        AdProvider middle = provider(new AltAdProviderThree(activity), "middle", 2);
        AdMediator mediator = mediator(1, 1, "pick", light, heavy, middle);
        // Providers are keyed by name in descending order of their number: heavy 3, middle 2,
        // light 1.
        assertEquals(Arrays.asList("heavy", "middle", "light"), new ArrayList<>(mediator.getProviders().keySet()));
        assertNull(mediator.selectProvider());

        // With light and middle ready, the mode as created picks middle, the ready provider with
        // the highest number.
        light.setSlotState(1, true);
        middle.setSlotState(1, true);
        assertSame(middle, mediator.selectProvider());

        // Mode 2 rotates through the ready providers: middle, then light, then back to middle.
        mediator.setMode(2);
        assertSame(middle, mediator.selectProvider());
        assertSame(light, mediator.selectProvider());
        assertSame(middle, mediator.selectProvider());

        // Mode 0 draws at random among ready providers. After 200 draws both heavy and light have
        // turned up, and middle, no longer ready, never does.
        mediator.setMode(0);
        middle.setSlotState(1, false);
        heavy.setSlotState(1, true);
        Set<AdProvider> picked = new HashSet<>();
        for (int draw = 0; draw < 200; draw++) picked.add(mediator.selectProvider());
        assertEquals(new HashSet<>(Arrays.asList(heavy, light)), picked);

        // The startup mediator passes over heavy once its type 6 request is marked as outstanding,
        // and returns light even though heavy has the higher number.
        AdMediator startup = mediator(6, 1, "start", heavy, light);
        heavy.setRequested(6, true);
        assertSame(light, startup.selectProvider());
    }
}
