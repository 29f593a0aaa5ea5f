/*
 * Keeps the shared state that each ad network provider builds on: loaded and requested flags per
 * slot type in a SparseArray, string settings, a placement id, a weight and a startup timed-out
 * flag. Subclasses override the empty request and show hooks, then report results through
 * setSlotState and setRequested. Every slot change except slot 2 is published as an AdEvent on
 * AdPlacementBus, and shown and closed actions go out on AdActionBus. reportStartupResult lets
 * only the first startup result set slot 6, and reset clears the flags and the settings.
 */
package com.melteVan.ads;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melteVan.ads.event.AdActionEvent;
import com.melteVan.ads.event.AdEvent;
import com.melteVan.ads.model.AdItem;
import com.melteVan.ads.model.AdSlotState;
import com.melteVan.messaging.bus.AdActionBus;
import com.melteVan.messaging.bus.AdPlacementBus;

import java.util.ArrayList;
import java.util.HashMap;

public class AdProvider {
    private HashMap<String, String> settings = new HashMap<>();
    /**
     * Only slot types put here by the constructor are tracked; queries on any other type return
     * false, and setters for it do nothing.
     */
    private SparseArray<AdSlotState> slotStates = new SparseArray<>();
    private String placementId;
    private boolean timedOut = false;
    /**
     * The weight that AdMediator orders and draws providers by; nothing in this class reads it.
     */
    private int weight = 0;

    public AdProvider() {
        settings = new HashMap<>();
        // slot types: 1 banner, 2 interstitial, 3 rewarded video, 4 native, 6 startup interstitial
        slotStates.put(1, new AdSlotState(false, false));
        slotStates.put(2, new AdSlotState(false, false));
        slotStates.put(3, new AdSlotState(false, false));
        slotStates.put(4, new AdSlotState(false, false));
        slotStates.put(6, new AdSlotState(false, false));
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * The base banner view is an empty RelativeLayout; a subclass returns its own view.
     */
    public ViewGroup createAdView(Context context, String placement) {
        return new RelativeLayout(context);
    }

    public ArrayList<AdItem> getNativeAds(Context context, String placement) {
        // The base class has no native ads and returns null, not an empty list.
        return null;
    }

    public void requestAd(Context context, int slotType) {
    }

    public void onDestroy() {
    }

    public void onResume(Context context) {
    }

    public void showStartup(Context context, String placement) {
    }

    public void showInterstitial(Context context, String placement) {
    }

    public void showRewardedVideo(Context context, String placement) {
    }

    public void putSetting(String settingName, String settingValue) {
        settings.put(settingName, settingValue);
    }

    String getSetting(String settingName) {
        // A missing setting reads as an empty string, so callers test length() == 0 to detect an
        // unset key and never receive null.
        return settings.get(settingName) != null ? settings.get(settingName) : "";
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public boolean isLoaded(int slotType) {
        // Returns false for an untracked slot such as 5, and for every slot after reset() has
        // emptied the array.
        return (slotStates != null) && (slotStates.get(slotType) != null) && (slotStates.get(slotType).isLoaded());
    }

    public void setSlotState(int slotType, boolean loaded) {
        if ((slotStates != null) && (slotStates.get(slotType) != null)) {
            slotStates.get(slotType).setLoaded(loaded);

            // interstitial state changes are not broadcast
            if (slotType != 2) {
                AdEvent event = new AdEvent();
                // Carries whatever setPlacementId last stored, which is null if it was never
                // called.
                event.setPlacementId(placementId);
                event.setAdType(slotType);

                // Publishes on the calling thread, which may be a Timer thread when a subclass's
                // timeout task reports a failure.
                AdPlacementBus.getInstance().publish(event);
            }
        }
    }

    public boolean isRequested(int slotType) {
        return (slotStates != null) && (slotStates.get(slotType) != null) && (slotStates.get(slotType).isRequested());
    }

    public void setRequested(int slotType, boolean requested) {
        if ((slotStates != null) && (slotStates.get(slotType) != null)) {
            slotStates.get(slotType).setRequested(requested);
        }
    }

    public void notifyClosed() {
        AdActionEvent event = new AdActionEvent();
        event.setAction("close");

        AdActionBus.getInstance().publish(event);
    }

    public void notifyShown() {
        AdActionEvent event = new AdActionEvent();
        event.setAction("show");

        AdActionBus.getInstance().publish(event);
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    public void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }

    /**
     * Sets slot 6 for the first of the startup timeout and the load result, under this provider's
     * lock, as they come on different threads; later calls do nothing.
     */
    synchronized void reportStartupResult(boolean loaded) {
        // Example: the 7000 ms timeout fires first, so timedOut becomes true and slot 6 is set
        // false; a load success arriving later finds timedOut true and is dropped. Slot 6 reports
        // again only after setTimedOut(false).
        if (!timedOut) {
            timedOut = true;
            setSlotState(6, loaded);
        }
    }

    public void reset() {
        // After this, isLoaded and isRequested return false and the setters do nothing for every
        // slot; placementId, weight and timedOut are kept.
        if (slotStates != null) slotStates.clear();
        if (settings != null) settings.clear();
    }
}
