/*
 * Stand-in for the AdColony SDK: not the real SDK, a plain replacement that lets the provider run on
 * Robolectric. The one-letter names are those that the provider calls. Callbacks reach the main
 * looper.
 */
package com.jirbo.adcolony;

/**
 * A reward; a() tells whether the view was completed.
 */
public class r {
    private final boolean success;

    r(boolean success) {
        this.success = success;
    }

    public boolean a() {
        return success;
    }
}
