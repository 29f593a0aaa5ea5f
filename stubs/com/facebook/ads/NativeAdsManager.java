/*
 * Stand-in for the Facebook Audience Network SDK: not the real SDK, a plain replacement that lets
 * the provider run on Robolectric. Loads with a placement id fill, shows display and dismiss,
 * callbacks reach the main looper.
 */
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a number of native ads; nextNativeAd hands them out in turn, starting over after the last.
 */
public class NativeAdsManager {
    private final String placementId;
    private final int count;
    private final List<NativeAd> ads = new ArrayList<>();
    private int next = 0;
    private Listener listener;

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }

    /**
     * The context goes unused here; the real manager needs it to load ads.
     */
    public NativeAdsManager(Context context, String placementId, int count) {
        this.placementId = placementId;
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        AdError.load(placementId, () -> {
            ads.clear();
            for (int i = 0; i < count; i++) {
                ads.add(new NativeAd(placementId + "#" + i));
            }
            listener.onAdsLoaded();
        }, error -> listener.onAdError(error));
    }

    public NativeAd nextNativeAd() {
        if (ads.isEmpty()) return null;
        return ads.get(next++ % ads.size());
    }
}
