package com.melteVan.messaging.bus;

/**
 * Load results posted as Booleans.
 */
public class ResultBus extends EventBus {
    /**
     * Its own instance; AdMob providers listen here for Boolean results.
     */
    private static final ResultBus instance = new ResultBus();

    public static ResultBus getInstance() {
        return instance;
    }
}
