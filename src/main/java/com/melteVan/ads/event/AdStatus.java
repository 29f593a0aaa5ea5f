/*
 * Published on the base EventBus instance; an AdColonyProvider acts only on a status whose zoneId
 * equals its own zone setting.
 */
package com.melteVan.ads.event;

/**
 * The availability of a zone.
 */
public class AdStatus {
    private String zoneId;
    private boolean active;

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
