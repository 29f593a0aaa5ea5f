package com.melteVan.messaging.bus;

/**
 * Receives every object published on a bus it is registered on.
 */
public interface EventListener {
    /**
     * Gets every object on the bus; listeners cast it to their type.
     */
    void onEvent(Object event);
}
