/*
 * Published on AdEventBus, the bus ChartboostAdProvider leaves when unregistered; type is the slot
 * type and success the cache outcome.
 */
package com.melteVan.ads.event;

/**
 * A cache result of a slot type.
 */
public class AdDisplayEvent {
    private int type;
    private boolean success;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
