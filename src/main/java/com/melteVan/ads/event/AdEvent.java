package com.melteVan.ads.event;

/**
 * A provider's slot state changed: its placement id and the slot type.
 */
public class AdEvent {
    /**
     * The provider's key set by setPlacementId; adType is the slot type whose state changed.
     */
    private String placementId;
    private int adType;

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }
}
