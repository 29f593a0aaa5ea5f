/*
 * Builds three single-provider mediators of types 1, 2 and 3, requests an ad from each provider
 * and idles the main looper so the SDK callbacks run, then takes a banner view and shows the other
 * two. A listener on AdActionBus prints every action, so the output shows the ready states and the
 * show, close and reward actions as they happen.
 */
package com.melteVan.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.melteVan.ads.AdMobProvider;
import com.melteVan.ads.AdProvider;
import com.melteVan.ads.FacebookAdProvider;
import com.melteVan.ads.UnityAdProvider;
import com.melteVan.ads.event.AdActionEvent;
import com.melteVan.mediation.AdMediator;
import com.melteVan.messaging.bus.AdActionBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * How an app puts the library together: providers with their settings, one mediator for each ad
 * type, requests, the events on AdActionBus, then a banner, an interstitial and a rewarded video.
 * Not a test: it prints what happens and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AdActionBus.getInstance().register(event -> {
            AdActionEvent action = (AdActionEvent) event;
            System.out.println("  event: " + action.getAction() + " (placement " + action.getPlacement() + ")");
        });

        AdMobProvider admob = new AdMobProvider();
        // Key 40 is the AdMob setting the request reads; an empty one would load nothing, as
        // ProvidersTest shows.
        admob.putSetting("40", "banner-unit");
        AdMediator banners = mediator(activity, 1, "home-banner", "admob", admob);

        FacebookAdProvider facebook = new FacebookAdProvider();
        facebook.putSetting("120", "interstitial-placement");
        AdMediator interstitials = mediator(activity, 2, "level-end", "facebook", facebook);
        interstitials.setSequence("1, 3");

        UnityAdProvider unity = new UnityAdProvider();
        unity.putSetting("151", "game-id");
        AdMediator videos = mediator(activity, 3, "bonus-video", "unity", unity);
        videos.setFrequency(100);

        System.out.println("requesting a banner, an interstitial and a rewarded video");
        // Requests come after start, so the started mediators hear the slot events and publish
        // ready states.
        admob.requestAd(activity, 1);
        facebook.requestAd(activity, 2);
        unity.requestAd(activity, 3);
        // The SDK callbacks are posted to the main looper; nothing is loaded until it idles.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("banner view: " + banners.getNativeView(activity, "home-banner"));

        // show returns whether an ad was shown; idling afterwards delivers its show and close
        // actions.
        System.out.println("interstitial, call 1 of sequence 1, 3: shown " + interstitials.show(activity, "level-end"));
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("rewarded video: shown " + videos.showFullscreen(activity, "bonus-video"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AdMediator mediator(Activity activity, int adType, String placement, String key, AdProvider provider) {
        // The placement id doubles as the key under which the mediator holds the provider, as
        // AdTestBase does.
        provider.setPlacementId(key);
        provider.setWeight(1);
        AdMediator mediator = new AdMediator();
        mediator.setAdType(adType);
        mediator.setMode(1);
        mediator.addProvider(key, provider);
        mediator.start(activity, placement);
        return mediator;
    }
}
