package com.melteVan.messaging.bus;

/**
 * AdActionEvents for the app: ready states, show, close and reward.
 */
public class AdActionBus extends EventBus {
    /**
     * A static instance of its own, so listeners here hear no other bus.
     */
    private static final AdActionBus instance = new AdActionBus();

    public static AdActionBus getInstance() {
        return instance;
    }
}
