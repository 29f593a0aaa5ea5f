/*
 * Stand-in for the AdColony SDK: not the real SDK, a plain replacement that lets the provider run on
 * Robolectric. The one-letter names are those that the provider calls. Callbacks reach the main
 * looper.
 */
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The SDK's entry point: configuration, listeners, lifecycle and zone status.
 */
public class f {
    /** Set only by tests: when not null, every zone reads this status and is unavailable. */
    public static String failLoadsWith;

    private static final Set<String> configuredZones = new CopyOnWriteArraySet<>();
    private static final List<h> zoneListeners = new CopyOnWriteArrayList<>();
    private static final List<q> rewardListeners = new CopyOnWriteArrayList<>();
    private static Activity activity;

    /** Configures the app's zones and reports each zone's availability to the h listeners. */
    public static void a(Activity activity, String options, String appId, String[] zones) {
        f.activity = activity;
        for (final String zone : zones) {
            if (appId != null && !appId.isEmpty()) configuredZones.add(zone);
            deliver(() -> {
                for (h listener : zoneListeners) {
                    listener.a(isAvailable(zone), zone);
                }
            });
        }
    }

    public static void a(h listener) {
        zoneListeners.add(listener);
    }

    public static void a(q listener) {
        rewardListeners.add(listener);
    }

    public static void b(h listener) {
        zoneListeners.remove(listener);
    }

    public static void b(q listener) {
        rewardListeners.remove(listener);
    }

    /** Resumes the SDK on this Activity. */
    public static void a(Activity activity) {
        f.activity = activity;
    }

    /** The Activity is destroyed: nothing shows until the next resume. */
    public static void c() {
        activity = null;
    }

    /** The zone's status: "active" for a configured zone. */
    public static String c(String zone) {
        if (failLoadsWith != null) return failLoadsWith;
        return configuredZones.contains(zone) ? "active" : "unknown";
    }

    static boolean isAvailable(String zone) {
        return "active".equals(c(zone));
    }

    static boolean isResumed() {
        return activity != null;
    }

    static void reward(r reward) {
        for (q listener : rewardListeners) {
            listener.a(reward);
        }
    }

    static void deliver(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
