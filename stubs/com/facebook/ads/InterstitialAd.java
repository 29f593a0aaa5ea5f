/*
 * Stand-in for the Facebook Audience Network SDK: not the real SDK, a plain replacement that lets
 * the provider run on Robolectric. Loads with a placement id fill, shows display and dismiss,
 * callbacks reach the main looper.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = false;
        AdError.load(placementId, () -> {
            if (listener == null) return;
            loaded = true;
            listener.onAdLoaded(this);
        }, error -> {
            if (listener != null) listener.onError(this, error);
        });
    }

    /** Releases the ad: it is no longer loaded and its listener hears nothing more. */
    public void destroy() {
        loaded = false;
        listener = null;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Returns nothing here. The real show() returns false when no ad is loaded.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        final InterstitialAdListener shownTo = listener;
        AdError.deliver(() -> {
            shownTo.onInterstitialDisplayed(this);
            shownTo.onInterstitialDismissed(this);
        });
    }
}
