package com.melteVan.ads.model;

/**
 * The loaded and requested state of one slot type of a provider.
 */
public class AdSlotState {
    private boolean loaded;
    private boolean requested;

    /**
     * The flags are independent: a slot can be requested and not loaded, or loaded with no
     * request.
     */
    public AdSlotState(boolean loaded, boolean requested) {
        this.loaded = loaded;
        this.requested = requested;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isRequested() {
        return requested;
    }

    public void setRequested(boolean requested) {
        this.requested = requested;
    }
}
