/*
 * Loads and shows Google Mobile Ads ads for four slot kinds, all using the ad unit id from setting
 * "40", and reports readiness to the base class through setSlotState. requestAd picks a loader by
 * slot type and marks the type requested; each loader builds the ad object, attaches a listener
 * and starts loading. The show methods act only on ads that have finished loading. Banner and
 * startup loads race a 7 s java.util.Timer that reports failure if no load result arrives first.
 * Rewarded load results travel as Booleans over ResultBus back into onEvent, and closing the
 * regular interstitial, the rewarded ad or the banner starts the next load.
 */
package com.melteVan.ads;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.melteVan.ads.event.AdActionEvent;
import com.melteVan.messaging.bus.AdActionBus;
import com.melteVan.messaging.bus.EventListener;
import com.melteVan.messaging.bus.ResultBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * AdProvider for AdMob ad network
 * 
 *
 */
public class AdMobProvider extends AdProvider implements EventListener {
	
	private AdView bannerView;
	private InterstitialAd interstitialAd;
	private InterstitialAd timedInterstitialAd;
	private RewardedVideoAd rewardedAd;
	/**
	 * Used only by the startup load path as its 7 s timeout. It is cleared by whichever load
	 * callback fires first.
	 */
	private Timer interstitialTimer;
	private Timer bannerTimer;
	
	public AdMobProvider(){
		// Registers on ResultBus so rewarded load results, posted as Booleans, come back through
		// onEvent.
		ResultBus.getInstance().register(this);
	}
	
	@Override
	public void requestAd(Context context, int type) {
		super.requestAd(context, type);

		// 2: interstitial, 1: banner, 6: startup interstitial, 3: rewarded video
		if(type == 2){
			loadInterstitial(context);
		}else if(type == 1){
			loadBanner(context);
		}else if(type == 6){
			loadTimedInterstitial(context);
		}else if(type == 3){
			loadRewardedVideo(context);
		}
		
		// Marked even when the loader returned early for a missing setting or null context, and
		// for unknown types that load nothing.
		setRequested(type,true);
	}
	
	/**
	 * Load rewarded ad
	 * @param context	context for creating the ad
	 */
	private void loadRewardedVideo(Context context){
		// Without an ad unit id the slot is reported not ready at once, and no rewarded instance
		// or listener is created.
		if(getSetting("40").length() == 0){
			setSlotState(3, false);
			return;
		}
		
		final AdRequest request = new AdRequest.Builder().build();
		
		rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
		rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
			
			@Override
			public void onRewardedVideoStarted() {
			}
			
			@Override
			public void onRewardedVideoAdOpened() {
				notifyShown();
			}
			
			@Override
			public void onRewardedVideoAdLoaded() {
				// Load results are not applied here. They are published on ResultBus, and onEvent
				// turns true or false into slot 3's state.
				ResultBus.getInstance().publish(true);
			}
			
			@Override
			public void onRewardedVideoAdLeftApplication() {
			}
			
			@Override
			public void onRewardedVideoAdFailedToLoad(int errorCode) {
				ResultBus.getInstance().publish(false);
			}
			
			@Override
			public void onRewardedVideoAdClosed() {
				notifyClosed();
				// Closing starts the next load at once with the same unit id and request. Slot 3
				// becomes ready again once onEvent receives true.
				rewardedAd.loadAd(getSetting("40"), request);
			}
			
			@Override
			public void onRewarded(RewardItem item) {
				AdActionEvent event = new AdActionEvent();
				event.setAction("reward");
				AdActionBus.getInstance().publish(event);
			}
		});
		
		rewardedAd.loadAd(getSetting("40"), request);
	}
	
	/**
	 * Load startup interstitial ad
	 * @param context		context for creating the ad
	 */
	private void loadTimedInterstitial(Context context){
		if(getSetting("40").length() == 0){
			setSlotState(6, false);
			return;
		}
		
		//we need a context
		if(context == null){
			return;
		}
		
		//clean up running timer
		if(interstitialTimer != null){
			interstitialTimer.cancel();
			interstitialTimer = null;
		}
		
		//create new timer to check for the ad load timeouts
		interstitialTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread after 7 s unless a load callback cancelled the timer
				// first. A load that completes later still calls reportStartupResult(true).
				reportStartupResult(false);
			}
		};

		//create the ad
		timedInterstitialAd = new InterstitialAd(context.getApplicationContext());
		timedInterstitialAd.setAdUnitId(getSetting("40"));
		
		
		//request the ad
		final AdRequest request = new AdRequest.Builder().build();
		timedInterstitialAd.setAdListener(new AdListener() {
			
			@Override
			public void onAdOpened() {
				super.onAdOpened();
				notifyShown();
			}
			
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				reportStartupResult(true);
				// Cancelling after the success report stops the pending 7 s task from reporting
				// failure afterwards.
				if(interstitialTimer != null){
					interstitialTimer.cancel();
					interstitialTimer = null;
				}
			}
			
			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				if(interstitialTimer != null){
					interstitialTimer.cancel();
					interstitialTimer = null;
				}
				reportStartupResult(false);
			}
			
			@Override
			public void onAdClosed() {
				notifyClosed();
			}
		});
		timedInterstitialAd.loadAd(request);

		//schedule timeout check timer 
		if(interstitialTimer != null && task != null){
			// Scheduled after loadAd, so the 7000 ms window starts once the request has been
			// issued.
			interstitialTimer.schedule(task, 7000);
		}
	}
	
	/**
	 * Load interstitial ad
	 * @param context	context for creating the ad
	 */
	private void loadInterstitial(Context context) {
		if(getSetting("40").length() == 0){
			setSlotState(2, false);
			return;
		}
		
		if(context == null){
			return;
		}
		
		interstitialAd = new InterstitialAd(context.getApplicationContext());
		interstitialAd.setAdUnitId(getSetting("40"));
		
		final AdRequest request = new AdRequest.Builder().build();
		interstitialAd.setAdListener(new AdListener() {
			
			// Counts non-network failures for this listener only. A new loadInterstitial call
			// creates a new listener whose count starts at 0.
			int failedAttempts = 0;
			
			@Override
			public void onAdOpened() {
				super.onAdOpened();
				notifyShown();
			}
			
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// Slot 2 becomes ready only after the SDK reports a load; showInterstitial clears
				// it again just before showing.
				setSlotState(2, true);
			}
			
			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);

				setSlotState(2, false);
				
				// Network errors retry with no limit, 30 s after the failure; other errors retry
				// until 5 failures have been counted.
				if(errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR){
					// Posted to the main looper, so the retry runs on the UI thread 30000 ms later
					// with whatever interstitialAd holds at that time.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							if(interstitialAd != null && request != null){
								interstitialAd.loadAd(request);
							}
						}
					}, 30000);
				}else{
					failedAttempts++;
					
					// The fifth counted failure raises the count to 5 and stops, so at most four
					// immediate retries follow the first load.
					if(failedAttempts < 5){
						if(interstitialAd != null && request != null){
							interstitialAd.loadAd(request);
						}
					}
				}
			}
			
			@Override
			public void onAdClosed() {
				notifyClosed();
				
				// Resetting here gives the reload started below a fresh retry budget.
				failedAttempts = 0;
				
				interstitialAd.loadAd(request);
			}
		});
		interstitialAd.loadAd(request);
	}
	
	/**
	 * load banner ad
	 * @param context	context for creating the ad
	 */
	private void loadBanner(Context context) {
		if(getSetting("40").length() == 0){
			setSlotState(1, false);
			return;
		}
		
		if(context == null){
			return;
		}
		
		if(bannerTimer != null){
			bannerTimer.cancel();
			bannerTimer = null;
		}
		
		bannerTimer = new Timer();
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				// Only marks the banner slot not ready. A later onAdLoaded still sets it ready.
				setSlotState(1, false);
			}
		};
		
		// Each call builds a fresh AdView and replaces the field, even if createAdView handed out
		// the old one earlier.
		bannerView = new AdView(context.getApplicationContext());
		bannerView.setAdUnitId(getSetting("40"));
		bannerView.setAdSize(AdSize.SMART_BANNER);
		
		if(bannerView != null){	
			bannerView.setVisibility(View.VISIBLE);
			final AdRequest request = new AdRequest.Builder().build();
			bannerView.loadAd(request);
			
			bannerView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					if(bannerTimer != null){
						bannerTimer.cancel();
						bannerTimer = null;
					}
					setSlotState(1, true);
					
				}
				
				@Override
				public void onAdLeftApplication() {
					super.onAdLeftApplication();
				}
				
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					if(bannerTimer != null){
						bannerTimer.cancel();
						bannerTimer = null;
					}
					setSlotState(1, false);
				}
				
				@Override
				public void onAdClosed() {
					// A closed banner is marked not ready and reloaded with the same request.
					setSlotState(1, false);
					
					bannerView.loadAd(request);
				}
			});
		}
		
		if(bannerTimer != null && task != null){
			bannerTimer.schedule(task, 7000);
		}
	}

	@Override
	public ViewGroup createAdView(Context context, String placement) {
		// The context is cast to Activity to check isFinishing; a finishing activity gets no view.
		if(context == null || ((Activity)context).isFinishing()){
			return null;
		}
		
		if(bannerView != null){
			//check if it already has a parent and remove it before returning it
			if(bannerView.getParent() != null){
				((ViewGroup)bannerView.getParent()).removeView(bannerView);
				// After leaving its old parent, the banner stays hidden for 500 ms and the
				// CountDownTimer then shows it again. Its 250 ms ticks do nothing.
				bannerView.setVisibility(View.INVISIBLE);
				new CountDownTimer(500,250) {
					
					@Override
					public void onTick(long millisUntilFinished) {}
					
					@Override
					public void onFinish() {
						bannerView.setVisibility(View.VISIBLE);
					}
				}.start();
			}
			
			//check if banner has loaded and init it if not
			if(!isLoaded(1)){
				loadBanner(context);
			}
				
			// The field is read after any reload above, so the caller may get the newly created
			// view while it is still loading.
			return bannerView;
		}else{
			// With no view yet, a load starts but this call returns null; a later call can return
			// the new view.
			setSlotState(1, false);
			loadBanner(context);
		}
		
		return null;
	}

	@Override
	public void showInterstitial(Context context, String placement) {
		super.showInterstitial(context, placement);
		
		// If no interstitial was ever requested, this does nothing.
		if(interstitialAd != null){
			if(interstitialAd.isLoaded()){
				// The slot is cleared before showing. The next load begins only when onAdClosed
				// fires.
				setSlotState(2, false);
				interstitialAd.show();
			}else{
				// An ad that has not loaded yet triggers a fresh loader, which replaces
				// interstitialAd and its listener; nothing is shown on this call.
				loadInterstitial(context);
			}
		}
	}
	
	@Override
	public void showStartup(Context context, String placement) {
		super.showStartup(context, placement);
		
		// Shows only an already loaded startup ad. Closing it does not start another load.
		if(timedInterstitialAd != null && timedInterstitialAd.isLoaded()){
			timedInterstitialAd.show();
		}
	}
	
	@Override
	public void showRewardedVideo(Context context, String placement) {
		super.showRewardedVideo(context, placement);
		if(rewardedAd != null && rewardedAd.isLoaded()){
			rewardedAd.show();
		}
	}

	public void unregister(){
		ResultBus.getInstance().unregister(this);
	}

	@Override
	public void onEvent(Object event) {
		if(event instanceof Boolean){
	    	// Sets slot 3 from any Boolean on ResultBus. The loader publishes true from
	    	// onRewardedVideoAdLoaded and false from a failed load.
	    	setSlotState(3, (Boolean) event);
		}
	}
	
}
