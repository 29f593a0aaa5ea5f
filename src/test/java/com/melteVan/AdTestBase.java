package com.melteVan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Chartboost;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.MobileAds;
import com.jirbo.adcolony.f;
import com.melteVan.ads.AdColonyProvider;
import com.melteVan.ads.AdMobProvider;
import com.melteVan.ads.AdProvider;
import com.melteVan.ads.ChartboostAdProvider;
import com.melteVan.ads.UnityAdProvider;
import com.melteVan.ads.event.AdActionEvent;
import com.melteVan.mediation.AdMediator;
import com.melteVan.messaging.bus.AdActionBus;
import com.melteVan.messaging.bus.EventListener;
import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Joins providers and mediators as an app does, records the AdActionEvents as "action@placement",
 * and leaves the buses and the SDK stand-ins' switches clean after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    protected Activity activity;
    protected final List<String> actions = new ArrayList<>();
    /**
     * Casts every event, so only AdActionEvents may go on AdActionBus while this is registered.
     */
    private final EventListener recorder = event -> {
        AdActionEvent action = (AdActionEvent) event;
        actions.add(action.getAction() + "@" + action.getPlacement());
    };
    /**
     * Every provider a test built, so cleanUp can take each off its bus.
     */
    private final Map<AdProvider, String> keys = new HashMap<>();
    private final List<AdMediator> mediators = new ArrayList<>();

    @Before
    public void setUpActivityAndRecorder() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdActionBus.getInstance().register(recorder);
    }

    @After
    public void cleanUp() {
        // The buses are static singletons, so anything left registered would hear the next test.
        AdActionBus.getInstance().unregister(recorder);
        // A started mediator hears AdPlacementBus, so each one is stopped.
        for (AdMediator mediator : mediators) mediator.stop();
        for (AdProvider provider : keys.keySet()) {
            if (provider instanceof AdMobProvider) ((AdMobProvider) provider).unregister();
            if (provider instanceof AdColonyProvider) ((AdColonyProvider) provider).unregister();
            if (provider instanceof ChartboostAdProvider) ((ChartboostAdProvider) provider).unregister();
            if (provider instanceof UnityAdProvider) ((UnityAdProvider) provider).unregister();
        }
        // These static failure switches outlive a test; clearing them keeps a failure from
        // carrying into the next.
        MobileAds.failLoadsWith = null;
        AppLovinSdk.failLoadsWith = null;
        f.failLoadsWith = null;
        Chartboost.failLoadsWith = null;
        AdError.failLoadsWith = null;
        UnityAds.failLoadsWith = null;
        // Set only on the first ready callback, so it is cleared for the next test to capture
        // again.
        AppConfig.defaultPlacement = null;
    }

    /** Gives the provider its placement id (its key), a weight and settings as key, value pairs. */
    protected <T extends AdProvider> T provider(T provider, String key, int weight, String... settings) {
        provider.setPlacementId(key);
        provider.setWeight(weight);
        // Settings go in key, value pairs; an odd count throws on the last key.
        for (int i = 0; i < settings.length; i += 2) provider.putSetting(settings[i], settings[i + 1]);
        keys.put(provider, key);
        return provider;
    }

    /** A started mediator holding the providers under their keys. */
    protected AdMediator mediator(int adType, int mode, String placement, AdProvider... providers) {
        AdMediator mediator = new AdMediator();
        mediator.setAdType(adType);
        mediator.setMode(mode);
        // Looks up each provider's key, so providers must come from provider() first, or the key
        // is null.
        for (AdProvider provider : providers) mediator.addProvider(keys.get(provider), provider);
        mediator.start(activity, placement);
        mediators.add(mediator);
        return mediator;
    }

    /** Runs what the SDKs posted to the main looper. */
    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs posted callbacks one at a time, at most max of them, and tells how many ran. */
    protected int runTasks(int max) {
        int ran = 0;
        // Stops when nothing is due or at max, so an endless retry chain cannot hang the test.
        while (ran < max && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            ran++;
        }
        return ran;
    }

    /** The recorded actions so far, cleared. */
    protected String took() {
        String all = actions.toString();
        // Cleared so the next call shows only the actions since this one.
        actions.clear();
        return all;
    }
}
