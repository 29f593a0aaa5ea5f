/*
 * Stand-in for the AdColony SDK: not the real SDK, a plain replacement that lets the provider run on
 * Robolectric. The one-letter names are those that the provider calls. Callbacks reach the main
 * looper.
 */
package com.jirbo.adcolony;

/**
 * An ad of a zone.
 */
public class g {
    private final String zone;
    private i listener;

    g(String zone) {
        this.zone = zone;
    }

    void setListener(i listener) {
        this.listener = listener;
    }

    /** Shows the ad when its zone is available: shown, the reward if rewarded, then closed. */
    void play(final boolean rewarded) {
        if (!f.isAvailable(zone) || !f.isResumed()) return;
        f.deliver(() -> {
            if (listener != null) listener.b(this);
            if (rewarded) f.reward(new r(true));
            if (listener != null) listener.a(this);
        });
    }
}
