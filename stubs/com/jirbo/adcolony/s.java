/*
 * Stand-in for the AdColony SDK: not the real SDK, a plain replacement that lets the provider run on
 * Robolectric. The one-letter names are those that the provider calls. Callbacks reach the main
 * looper.
 */
package com.jirbo.adcolony;

/**
 * An interstitial ad of a zone.
 */
public class s extends g {
    public s(String zone) {
        super(zone);
    }

    public s a(i listener) {
        setListener(listener);
        return this;
    }

    public void f() {
        play(false);
    }
}
