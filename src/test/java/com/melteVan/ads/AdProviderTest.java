/*
 * Checks the base AdProvider: settings, per-type slot state, which changes publish an AdEvent on
 * AdPlacementBus, and reset.
 */
package com.melteVan.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melteVan.AdTestBase;
import com.melteVan.ads.event.AdEvent;
import com.melteVan.messaging.bus.AdPlacementBus;
import com.melteVan.messaging.bus.EventListener;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AdProviderTest extends AdTestBase {
    private final List<String> slotEvents = new ArrayList<>();
    private final EventListener slotRecorder = event ->
            slotEvents.add(((AdEvent) event).getPlacementId() + ":" + ((AdEvent) event).getAdType());

    @After
    public void stopSlotRecorder() {
        // AdPlacementBus is a process-wide singleton, so without this the recorder would keep
        // collecting in later tests.
        AdPlacementBus.getInstance().unregister(slotRecorder);
    }

    @Test
    public void settingsSlotStatesAndTheirEvents() {
        AdPlacementBus.getInstance().register(slotRecorder);
        AdProvider provider = provider(new AdProvider(), "p1", 1, "40", "unit");

        assertEquals("unit", provider.getSetting("40"));
        // A key never set reads as the empty string, not null.
        assertEquals("", provider.getSetting("41"));

        provider.setSlotState(1, true);
        provider.setSlotState(4, false);
        // setRequested publishes nothing: three calls give only the two events below, one per
        // setSlotState on the banner and native types.
        provider.setRequested(6, true);
        assertTrue(provider.isLoaded(1));
        assertFalse(provider.isLoaded(4));
        assertTrue(provider.isRequested(6));
        assertEquals("[p1:1, p1:4]", slotEvents.toString());

        provider.notifyShown();
        // With no mediator involved, both actions carry a null placement.
        provider.notifyClosed();
        assertEquals("[show@null, close@null]", took());
    }

    @Test
    public void interstitialAndUnknownSlotTypesPublishNothing() {
        AdPlacementBus.getInstance().register(slotRecorder);
        AdProvider provider = provider(new AdProvider(), "p2", 1);

        provider.setSlotState(2, true);
        // Type 5 is no slot type: setting it is ignored and it reads neither loaded nor requested.
        provider.setSlotState(5, true);
        provider.setRequested(5, true);

        assertTrue(provider.isLoaded(2));
        assertFalse(provider.isLoaded(5));
        assertFalse(provider.isRequested(5));
        // The interstitial slot changes state without any AdEvent, so no started mediator hears
        // it.
        assertEquals("[]", slotEvents.toString());
    }

    @Test
    public void resetClearsSlotsAndSettings() {
        AdProvider provider = provider(new AdProvider(), "p3", 1, "40", "unit");
        provider.setSlotState(1, true);
        provider.setRequested(1, true);

        provider.reset();
        // After reset there is no slot left to update, so this setSlotState has no effect and type
        // 1 stays unloaded.
        provider.setSlotState(1, true);

        assertFalse(provider.isLoaded(1));
        assertFalse(provider.isRequested(1));
        assertEquals("", provider.getSetting("40"));
    }
}
