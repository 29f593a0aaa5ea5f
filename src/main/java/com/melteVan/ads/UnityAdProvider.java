/*
 * Drives Unity Ads for the interstitial (2) and rewarded video (3) slots. It uses the game id in
 * setting 151 and a placement from setting 176, else AppConfig.defaultPlacement, else
 * "rewardedVideoZone". The SDK listener does not set slot state itself: readiness and errors
 * become AdReadyEvent messages on AdReadyBus. This provider, registered in the constructor,
 * receives them in onEvent and sets both slots from any event for its placement. The show methods
 * set AppConfig.rewardEnabled, so the finish callback grants a reward only after a rewarded show.
 * reportReadyStates polls readiness again after about a second.
 */
package com.melteVan.ads;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;

import com.melteVan.AppConfig;
import com.melteVan.ads.event.AdActionEvent;
import com.melteVan.ads.event.AdReadyEvent;
import com.melteVan.messaging.bus.AdActionBus;
import com.melteVan.messaging.bus.AdReadyBus;
import com.melteVan.messaging.bus.EventListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.placement.Placement;

import java.util.ArrayList;

public class UnityAdProvider extends AdProvider implements EventListener {
    public UnityAdProvider() {
        super();

        AdReadyBus.getInstance().register(this);
    }

    @Override
    public void requestAd(Context context, int slotType) {
        super.requestAd(context, slotType);

        // without a game id the slot is reported as not loaded
        if (getSetting("151").length() == 0) {
            // Returns before setRequested, so the slot is marked not loaded and stays unrequested.
            setSlotState(slotType, false);
            return;
        }

        // Only types 2 and 3 initialize the SDK; any other type is marked requested without an SDK
        // call.
        if (slotType == 3 || slotType == 2) {
            // Initializes again on every request for slot 2 or 3, and needs an Activity context.
            UnityAds.initialize((Activity) context, getSetting("151"), new IUnityAdsListener() {

                @Override
                public void onUnityAdsReady(String placementId) {
                    // The first ready callback stores the SDK's default placement, which
                    // getPlacementId falls back to when setting 176 is unset.
                    if (AppConfig.defaultPlacement == null) {
                        AppConfig.defaultPlacement = Placement.getDefaultPlacement();
                    }

                    AdReadyEvent event = new AdReadyEvent();
                    // Carries the SDK's placement id, so onEvent acts only when it matches this
                    // provider's placement.
                    event.setPlacementId(placementId);
                    event.setReady(true);

                    AdReadyBus.getInstance().publish(event);
                }

                @Override
                public void onUnityAdsStart(String placementId) {
                    notifyShown();
                }

                @Override
                public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                    // showRewardedVideo sets rewardEnabled to true and showInterstitial sets it to
                    // false, so finishing an interstitial publishes no reward.
                    if (finishState == UnityAds.FinishState.COMPLETED && AppConfig.rewardEnabled) {
                        AdActionEvent event = new AdActionEvent();
                        event.setAction("reward");
                        AdActionBus.getInstance().publish(event);
                    }

                    notifyClosed();
                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                    AdReadyEvent event = new AdReadyEvent();
                    // An error carries this provider's own placement, so onEvent marks both slots
                    // not loaded.
                    event.setPlacementId(getPlacementId());
                    event.setReady(false);

                    AdReadyBus.getInstance().publish(event);
                }
            });
        }

        setRequested(slotType, true);
    }

    public void reportReadyStates(final ArrayList<String> placementIds) {
        // after a short delay, publish the ready state of each given placement and of the default one
        if (AppConfig.readyCheckEnabled) {
            // Runs for 1000 ms with ticks every 500 ms, but only onFinish acts, so the events are
            // published once after about a second; nothing runs when readyCheckEnabled is false.
            final CountDownTimer countDownTimer = new CountDownTimer(1000, 500) {
                @Override
                public void onTick(long timeRemaining) {
                }

                @Override
                public void onFinish() {
                    for (int i = 0; i < placementIds.size(); i++) {
                        AdReadyEvent event = new AdReadyEvent();
                        event.setPlacementId(placementIds.get(i));
                        event.setReady(UnityAds.isReady(placementIds.get(i)));

                        AdReadyBus.getInstance().publish(event);
                    }

                    if (Placement.getDefaultPlacement() != null) {
                        AdReadyEvent event = new AdReadyEvent();
                        event.setPlacementId(Placement.getDefaultPlacement());
                        // The default placement's readiness comes from the no-argument isReady.
                        event.setReady(UnityAds.isReady());

                        AdReadyBus.getInstance().publish(event);
                    }
                }
            };
            countDownTimer.start();
        }
    }

    public void unregister() {
        AdReadyBus.getInstance().unregister(this);
    }

    @Override
    public void showInterstitial(Context context, String placement) {
        super.showInterstitial(context, placement);

        // nothing to show without a game id or context
        if (getSetting("151").length() == 0 || context == null) return;

        try {
            String placementId = getPlacementId();
            if (UnityAds.isReady(placementId)) {
                AppConfig.rewardEnabled = false;
                UnityAds.show((Activity) context, placementId);
            } else {
                AdReadyEvent event = new AdReadyEvent();
                event.setPlacementId(getPlacementId());
                event.setReady(false);

                AdReadyBus.getInstance().publish(event);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void showRewardedVideo(Context context, String placement) {
        super.showRewardedVideo(context, placement);

        // nothing to show without a game id or context
        if (getSetting("151").length() == 0 || context == null) return;

        try {
            String placementId = getPlacementId();
            if (UnityAds.isReady(placementId)) {
                // Arms the reward for the finish callback before showing.
                AppConfig.rewardEnabled = true;
                UnityAds.show((Activity) context, placementId);
            } else {
                AdReadyEvent event = new AdReadyEvent();
                event.setPlacementId(getPlacementId());
                event.setReady(false);

                AdReadyBus.getInstance().publish(event);
            }
        } catch (Exception e) {
        }
    }

    private String getPlacementId() {
        if (getSetting("176").length() == 0) {
            // Example: with setting 176 unset and no ready callback yet, this returns
            // "rewardedVideoZone"; after the first ready callback it returns the stored default
            // placement.
            return AppConfig.defaultPlacement != null ? AppConfig.defaultPlacement : "rewardedVideoZone";
        }

        return getSetting("176");
    }

    @Override
    public void onEvent(Object object) {
        if (!(object instanceof AdReadyEvent)) return;

        AdReadyEvent event = (AdReadyEvent) object;

        // Compares case-insensitively; a null event placement never matches. Slots 2 and 3 share
        // one placement, so they are always set together.
        if (getPlacementId().equalsIgnoreCase(event.getPlacementId())) {
            setSlotState(2, event.isReady());
            setSlotState(3, event.isReady());
        }
    }
}
