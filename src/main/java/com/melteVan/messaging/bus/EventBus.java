package com.melteVan.messaging.bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A channel that hands each published object to every registered listener. Each subclass is a
 * channel of its own with its own instance.
 */
public class EventBus {
    private static final EventBus instance = new EventBus();

    /**
     * Copy-on-write: a listener may unregister while publish runs, and the loop keeps the old
     * snapshot.
     */
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    public static EventBus getInstance() {
        return instance;
    }

    public void register(EventListener listener) {
        // A second register is ignored, so no publish reaches one listener twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(EventListener listener) {
        listeners.remove(listener);
    }

    public void publish(Object event) {
        for (EventListener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
