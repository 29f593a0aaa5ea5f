package com.melteVan.messaging.bus;

/**
 * AdEvents of the providers' slot states, heard by started mediators.
 */
public class AdPlacementBus extends EventBus {
    /**
     * A separate instance, so slot events never reach listeners of other buses.
     */
    private static final AdPlacementBus instance = new AdPlacementBus();

    public static AdPlacementBus getInstance() {
        return instance;
    }
}
