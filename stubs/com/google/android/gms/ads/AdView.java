/*
 * Stand-in for the AdMob SDK (Google Mobile Ads): not the real SDK, a plain replacement that lets
 * the providers run on Robolectric. Loads fill, shows open and close, callbacks reach the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener listener = new AdListener();

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the real SDK, which throws when ad size or unit id is unset, this stub never checks.
     */
    public void loadAd(AdRequest request) {
        // the listener is read when the result arrives, so one set after loadAd still hears it
        MobileAds.load(adUnitId, () -> listener.onAdLoaded(), error -> listener.onAdFailedToLoad(error));
    }
}
