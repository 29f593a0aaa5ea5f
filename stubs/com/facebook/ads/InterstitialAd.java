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
            loaded = true;
            listener.onAdLoaded(this);
        }, error -> listener.onError(this, error));
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        AdError.deliver(() -> {
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        });
    }
}
