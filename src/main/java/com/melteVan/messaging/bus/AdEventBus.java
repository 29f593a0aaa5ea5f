/*
 * Its own static instance gives it a listener list apart from every other bus.
 */
package com.melteVan.messaging.bus;

/**
 * AdDisplayEvents of cache results.
 */
public class AdEventBus extends EventBus {
    private static final AdEventBus instance = new AdEventBus();

    public static AdEventBus getInstance() {
        return instance;
    }
}
