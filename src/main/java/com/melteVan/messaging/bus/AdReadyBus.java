/*
 * Created once with the class, so all publishers and listeners share one list.
 */
package com.melteVan.messaging.bus;

/**
 * AdReadyEvents of placements' ready states.
 */
public class AdReadyBus extends EventBus {
    private static final AdReadyBus instance = new AdReadyBus();

    public static AdReadyBus getInstance() {
        return instance;
    }
}
