/*
 * Published on AdReadyBus, where UnityAdProvider matches placementId against its placement
 * setting, the default placement or rewardedVideoZone and sets its slots from ready.
 */
package com.melteVan.ads.event;

/**
 * The ready state of a placement.
 */
public class AdReadyEvent {
    private String placementId;
    private boolean ready;

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
