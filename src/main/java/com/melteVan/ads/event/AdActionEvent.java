package com.melteVan.ads.event;

/**
 * An action for the app: a ready state, "show", "close" or "reward", and the mediator's placement.
 */
public class AdActionEvent {
    /**
     * Placement is null when a provider shows outside a mediator, as the tests record.
     */
    private String action;
    private String placement;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }
}
