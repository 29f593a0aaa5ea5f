/*
 * Drives the Chartboost SDK for the interstitial (2), startup interstitial (6) and rewarded video
 * (3) slots. requestAd starts the SDK with the keys in settings 90 and 91, installs the delegate
 * and caches the location for the slot. The delegate's cache and failure callbacks do not change
 * slot state themselves. Instead they publish an AdDisplayEvent on AdEventBus, which this
 * provider, registered in the constructor, receives in onEvent and turns into slot state. Startup
 * results pass through reportStartupResult, so a 7-second timer and the real result cannot both
 * set slot 6. Display, close and reward callbacks publish action events.
 */
package com.melteVan.ads;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.melteVan.ads.event.AdActionEvent;
import com.melteVan.ads.event.AdDisplayEvent;
import com.melteVan.messaging.bus.AdActionBus;
import com.melteVan.messaging.bus.AdEventBus;
import com.melteVan.messaging.bus.EventListener;

import java.util.Timer;
import java.util.TimerTask;

public class ChartboostAdProvider extends AdProvider implements EventListener {
    /**
     * The pending startup timeout. A startup cache or failure callback cancels it, and a newer
     * startup request replaces it.
     */
    private Timer timeoutTimer;
	
	private ChartboostDelegate delegate = new ChartboostDelegate() {
		@Override
		public boolean shouldRequestInterstitial(String location) {
			return true;
		}

		@Override
		public boolean shouldDisplayInterstitial(String location) {
			return true;
		}

		@Override
		public void didCacheInterstitial(String location) {
			AdDisplayEvent event = new AdDisplayEvent();
			
			// The location "Startup", in any case, maps to slot 6; every other location, such as
			// "Default", maps to slot 2.
			if (location.equalsIgnoreCase("Startup")) {
				event.setType(6);
			} else {
				event.setType(2);
			}
			
			event.setSuccess(true);
			
			// Stops the timeout before it fires. If it has already fired, reportStartupResult
			// drops this result in onEvent anyway.
			if (location.equalsIgnoreCase("Startup") && timeoutTimer != null) {
		        timeoutTimer.cancel();
		        timeoutTimer = null;
		    }
			
			AdEventBus.getInstance().publish(event);
		}

		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
			AdDisplayEvent event = new AdDisplayEvent();
			
			if (location.equalsIgnoreCase("Startup")) {
				event.setType(6);
			} else {
				event.setType(2);
			}
			
			event.setSuccess(false);
			
			if (location.equalsIgnoreCase("Startup") && timeoutTimer != null) {
				timeoutTimer.cancel();
				timeoutTimer = null;
			}
			
			AdEventBus.getInstance().publish(event);	
		}

		@Override
		public void didDismissInterstitial(String location) {}

		@Override
		public void didCloseInterstitial(String location) {
			notifyClosed();
		}

		@Override
		public void didClickInterstitial(String location) {}

		@Override
		public void didDisplayInterstitial(String location) {
			notifyShown();
		}
		
		@Override
		public void didCacheRewardedVideo(String location) {
			super.didCacheRewardedVideo(location);
			
			AdDisplayEvent event = new AdDisplayEvent();
			// Rewarded results map to slot 3 whatever the location.
			event.setType(3);
			event.setSuccess(true);
			
			AdEventBus.getInstance().publish(event);
		}

		@Override
		public void didCompleteRewardedVideo(String location, int reward) {
			super.didCompleteRewardedVideo(location, reward);
			
			AdActionEvent event = new AdActionEvent();
			// A completed rewarded video publishes "reward" before the close callback publishes
			// "close".
			event.setAction("reward");
			AdActionBus.getInstance().publish(event);
		}

		@Override
		public void didClickRewardedVideo(String location) {
			super.didClickRewardedVideo(location);
		}

		@Override
		public void didCloseRewardedVideo(String location) {
			super.didCloseRewardedVideo(location);
			
			notifyClosed();
		}

		@Override
		public void didDisplayRewardedVideo(String location) {
			super.didDisplayRewardedVideo(location);
			
			notifyShown();
		}

		@Override
		public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
			super.didFailToLoadRewardedVideo(location, error);
			
			AdDisplayEvent event = new AdDisplayEvent();
			event.setType(3);
			event.setSuccess(false);
			
			AdEventBus.getInstance().publish(event);
		}
	};
	
	public ChartboostAdProvider() {
		super();
		
		AdEventBus.getInstance().register(this);
    }
	
	@Override
	public void requestAd(Context context, int slotType) {
		super.requestAd(context, slotType);

		// both keys are needed, otherwise nothing is requested
        if (getSetting("90").length() == 0 || getSetting("91").length() == 0) return;
		
		// The cast requires an Activity context.
		Chartboost.startWithAppId((Activity) context, getSetting("90"), getSetting("91"));

		Chartboost.setDelegate(delegate);
		
		// Each request passes the current activity through the SDK's lifecycle calls before
		// caching.
		Chartboost.onCreate((Activity) context);
		Chartboost.onStart((Activity) context);
		Chartboost.onResume((Activity) context);

		if (slotType == 2) {
			Chartboost.cacheInterstitial("Default");
		} else if (slotType == 6) {
			Chartboost.cacheInterstitial("Startup");
			// A repeated startup request cancels the earlier timer, so only one timeout is
			// pending.
			if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer = null;
            }

            timeoutTimer = new Timer();
            final TimerTask timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    reportStartupResult(false);
                }
            };

            if (timeoutTimer != null && timeoutTask != null) {
                // If no cache or failure callback has reported slot 6 within 7000 ms, it is set
                // not loaded; if a result came first, the timeout does nothing.
                timeoutTimer.schedule(timeoutTask, 7000L);
            }
        } else if (slotType == 3) {
			// Uses the same "GItem Store" location that showRewardedVideo shows.
			Chartboost.cacheRewardedVideo("GItem Store");
		}

		// Reached only when both keys are set, because the early return skips it.
		setRequested(slotType, true);
	}
	
	public void unregister() {
		AdEventBus.getInstance().unregister(this);
	}
	
	@Override
	public void showStartup(Context context, String placement) {
		super.showStartup(context, placement);
		
		// A null context returns before the Activity casts.
		if (context == null) return;
		
		Chartboost.onCreate((Activity) context);
		Chartboost.onStart((Activity) context);
		Chartboost.onResume((Activity) context);

		Chartboost.showInterstitial("Startup");
	}

	@Override
	public void showInterstitial(Context context, String placement) {
		super.showInterstitial(context, placement);
		
		if (context == null) return;
		
		Chartboost.onCreate((Activity) context);
		Chartboost.onStart((Activity) context);
		Chartboost.onResume((Activity) context);

		Chartboost.showInterstitial("Default");
	}
	
	@Override
	public void showRewardedVideo(Context context, String placement) {
		super.showRewardedVideo(context, placement);

		Chartboost.onCreate((Activity) context);
		Chartboost.onStart((Activity) context);
		Chartboost.onResume((Activity) context);

		Chartboost.showRewardedVideo("GItem Store");
	}

    @Override
    public void onEvent(Object object) {
        // Other objects on the bus are ignored.
        if (!(object instanceof AdDisplayEvent)) return;

        AdDisplayEvent event = (AdDisplayEvent) object;

        if (event.getType() == 6) {
            // Startup results go through the one-time latch; every other type sets its slot
            // directly.
            reportStartupResult(event.isSuccess());
        } else {
            setSlotState(event.getType(), event.isSuccess());
        }
    }
}
