/*
 * Stand-in for the AdColony SDK: not the real SDK, a plain replacement that lets the provider run on
 * Robolectric. The one-letter names are those that the provider calls. Callbacks reach the main
 * looper.
 */
package com.jirbo.adcolony;

/**
 * Hears an ad closed (a) and shown (b).
 */
public interface i {
    void a(g ad);

    void b(g ad);
}
