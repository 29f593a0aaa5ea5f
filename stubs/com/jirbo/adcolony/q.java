/*
 * Stand-in for the AdColony SDK: not the real SDK, a plain replacement that lets the provider run on
 * Robolectric. The one-letter names are those that the provider calls. Callbacks reach the main
 * looper.
 */
package com.jirbo.adcolony;

/**
 * Hears a reward.
 */
public interface q {
    void a(r reward);
}
