/*
 * Stand-in for the AdColony SDK: not the real SDK, a plain replacement that lets the provider run on
 * Robolectric. The one-letter names are those that the provider calls. Callbacks reach the main
 * looper.
 */
package com.jirbo.adcolony;

/**
 * A rewarded video ad of a zone.
 */
public class p extends g {
    public p(String zone) {
        super(zone);
    }

    public p a(i listener) {
        setListener(listener);
        return this;
    }

    public void j() {
        play(true);
    }
}
