/*
 * Loads and shows AppLovin ads for interstitial, native, startup and rewarded slots, each through
 * AppLovinSdk.getInstance with sdkKey and the shared sdkSettings. requestAd first refreshes sdkKey
 * from setting "205" and then picks a loader by type, so the show methods use whatever key the
 * latest request left. Loaders keep received ads in fields and report readiness via setSlotState:
 * preloadedAd, startupAd, nativeAds and incentivizedAd. The show methods read those fields and use
 * display listeners that forward shown and closed events. Startup and native loads race a 7 s
 * Timer that reports failure if no callback cancels it first.
 */
package com.melteVan.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.melteVan.ads.event.AdActionEvent;
import com.melteVan.ads.model.AdItem;
import com.melteVan.ads.model.NativeAdItem;
import com.melteVan.messaging.bus.AdActionBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * AdProvider for AppLovin ad network
 * 
 *
 */
public class AppLovinProvider extends AdProvider {
	private AppLovinAd preloadedAd;
	private AppLovinAd startupAd;
	private AppLovinInterstitialAdDialog interstitialDialog;
	private AppLovinIncentivizedInterstitial incentivizedAd;
	private AppLovinAdVideoPlaybackListener videoPlaybackListener;
	private AppLovinAdDisplayListener displayListener;
	private AppLovinAdLoadListener loadListener;
	
	/**
	 * Stays null until a request sees a non-empty setting "205". It is passed to every getInstance
	 * call here and copied into each native item.
	 */
	private String sdkKey = null;
	private AppLovinSdkSettings sdkSettings = new AppLovinSdkSettings();
	
	private Timer interstitialTimer;
	
	/**
	 * Shared by all interstitial loads and reset to 0 only when an ad arrives, so a run of
	 * failures carries over between requests.
	 */
	private int failedAttempts = 0;
	
	private Timer nativeTimer;
	
	private ArrayList<AdItem> nativeAds = new ArrayList<AdItem>();
	
	/**
	 * Upper limit on stored native ads. A parseable setting "207" replaces it and a parse failure
	 * restores 10; an empty or "0" setting keeps the previous value.
	 */
	private int nativeAdLimit = 10;
	
	@Override
	public void requestAd(Context context, int type) {
		super.requestAd(context, type);
		
		// An empty setting "205" keeps the previous sdkKey, which starts as null.
		if(getSetting("205").length() > 0){ 
			sdkKey = getSetting("205");
		}
		
		// 2: interstitial, 4: native, 6: startup interstitial, 3: rewarded video
		if(type == 2){
			loadInterstitial(context);
		}else if(type == 4){
			loadNativeAds(context);
		}else if(type == 6){
			loadTimedInterstitial(context);
		}else if(type == 3){
			setupRewardedVideo(context);
		}
		
		// Marked for any type, including types that load nothing and loaders that returned early.
		setRequested(type, true);
	}
	
	/**
	 * Set up and preload the rewarded video ad
	 * @param context	context for the AppLovin SDK
	 */
	private void setupRewardedVideo(Context context){
		videoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
			
			@Override
			public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
				if(fullyWatched){
					AdActionEvent event = new AdActionEvent();
					event.setAction("reward");
					AdActionBus.getInstance().publish(event);
				}
			}
			
			@Override
			public void videoPlaybackBegan(AppLovinAd ad) {
			}
		};
		
		displayListener = new AppLovinAdDisplayListener() {
			
			@Override
			public void adHidden(AppLovinAd ad) {
				notifyClosed();
				
				// Hiding the rewarded ad preloads the next one through the same loadListener,
				// which sets slot 3 ready again when it arrives.
				incentivizedAd.preload(loadListener);
			}
			
			@Override
			public void adDisplayed(AppLovinAd ad) {
				notifyShown();
			}
		};
		
		loadListener = new AppLovinAdLoadListener() {
			
			@Override
			public void failedToReceiveAd(int errorCode) {
				setSlotState(3, false);
			}
			
			@Override
			public void adReceived(AppLovinAd ad) {
				setSlotState(3, true);
			}
		};
		
		
		// Each type-3 request builds a new incentivized ad and new listeners, and later rewarded
		// shows use these.
		incentivizedAd = AppLovinIncentivizedInterstitial.create(AppLovinSdk.getInstance(sdkKey, sdkSettings, context));
		
		incentivizedAd.preload(loadListener);
	}
	
	
	/**
	 * Load startup interstitial ad
	 * @param context	must be an activity
	 */
	private void loadTimedInterstitial(Context context){
		// Only an Activity context proceeds; otherwise nothing is loaded and no timer starts.
		if(context == null || !(context instanceof Activity)){
			return;
		}
		
		if(interstitialTimer != null){
			interstitialTimer.cancel();
			interstitialTimer = null;
		}
		
		interstitialTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Reports failure from the Timer thread after 7 s unless a load callback cancelled
				// the timer. An ad arriving later still reports success.
				reportStartupResult(false);
			}
		};
		
		AppLovinSdk.getInstance(sdkKey, sdkSettings, context).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
			
			@Override
			public void failedToReceiveAd(int errorCode) {
				if(interstitialTimer != null){
					interstitialTimer.cancel();
					interstitialTimer = null;
				}
				reportStartupResult(false);
			}
			
			@Override
			public void adReceived(AppLovinAd ad) {
				if(interstitialTimer != null){
					interstitialTimer.cancel();
					interstitialTimer = null;
				}
				
				// A null ad cancels the timeout but reports nothing, so no startup result is sent
				// for that load.
				if(ad != null){
					startupAd = ad;
					reportStartupResult(true);
				}
			}
		});

		if(interstitialTimer != null && task != null){
			interstitialTimer.schedule(task, 7000);
		}
	}
	
	/**
	 * Load interstitial ad
	 * @param context	must be an activity
	 */
	private void loadInterstitial(final Context context) {
		if(context == null || !(context instanceof Activity)){
			return;
		}

		AppLovinSdk.getInstance(sdkKey, sdkSettings, context).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
			
			@Override
			public void failedToReceiveAd(int errorCode) {
				setSlotState(2, false);
				
				// Error codes -102 and -103 retry with no limit, 30 s after the failure; any other
				// code is counted against the limit.
				if(errorCode != -102 && errorCode != -103){
					failedAttempts++;
					
					// For example, starting from 0, each of the first four counted failures
					// retries at once and the fifth stops. Only a received ad resets the count.
					if(failedAttempts < 5){
						loadInterstitial(context);
					}
				}else{
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							loadInterstitial(context);
						}
					}, 30000);
				}
			}
			
			@Override
			public void adReceived(AppLovinAd ad) {
				if(ad != null){
					// preloadedAd keeps the last received ad; showInterstitial reads it and starts
					// the next load.
					preloadedAd = ad;
					setSlotState(2, true);
					failedAttempts = 0;
				}
			}
		});
	}
	
	/**
	 * Load native ads
	 * @param context	context for the AppLovin SDK
	 */
	private void loadNativeAds(Context context){
		if(context == null){
			return;
		}
		
		//reset the ad array when reloading ads
		nativeAds.clear();
		
		if(nativeTimer != null){
			nativeTimer.cancel();
			nativeTimer = null;
		}
		nativeTimer = new Timer();
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				setSlotState(4, false);
			}
		};
		
		// A value that does not parse hits the catch and restores 10. For example, "25" gives 25
		// and "abc" gives 10.
		if(getSetting("207").length() != 0 && !getSetting("207").equalsIgnoreCase("0")){
			try {
				nativeAdLimit = Integer.valueOf(getSetting("207"));
			} catch (Exception e) {
				nativeAdLimit = 10;
			}
		}
		
		AppLovinSdk.getInstance(sdkKey, sdkSettings, context).getNativeAdService().loadNativeAds(nativeAdLimit, new AppLovinNativeAdLoadListener() {
			@Override
			public void onNativeAdsLoaded(List ads) {
				Iterator it = ads.iterator();
				while (it.hasNext()) {
					// The list is cut at nativeAdLimit; for example, 12 returned ads with a limit
					// of 10 keeps the first 10.
					if(nativeAds.size() >= nativeAdLimit){
						break;
					}
					NativeAdItem item = new NativeAdItem();
					item.setSdkKey(sdkKey);
					item.setNativeAd((AppLovinNativeAd) it.next());
					nativeAds.add(item);
				}
				
				if(nativeTimer != null){
					nativeTimer.cancel();
					nativeTimer = null;
				}
				
				// Slot 4 becomes ready even when the returned list is empty.
				setSlotState(4, true);
			}
			
			@Override
			public void onNativeAdsFailedToLoad(int errorCode) {
				if(nativeTimer != null){
					nativeTimer.cancel();
					nativeTimer = null;
				}
				
				setSlotState(4, false);
			}
		});
		
		if(nativeTimer != null && task != null){
			nativeTimer.schedule(task, 7000);
		}
	}

	@Override
	public void showInterstitial(Context context, String placement) {
		super.showInterstitial(context, placement);
		
		// Each call creates a new dialog and replaces the field. The context is cast to Activity
		// unconditionally.
		interstitialDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(sdkKey, sdkSettings, context), (Activity) context);
		
		interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
			
			@Override
			public void adHidden(AppLovinAd ad) {
				notifyClosed();
			}
			
			@Override
			public void adDisplayed(AppLovinAd ad) {
				notifyShown();
			}
		});
		// Without a preloaded ad only the dialog is created. Otherwise slot 2 is cleared, and
		// setting "206", when non-empty, is passed as the second showAndRender argument.
		if(interstitialDialog != null && preloadedAd != null){
			setSlotState(2, false);
			if(getSetting("206").length() > 0){ 
				interstitialDialog.showAndRender(preloadedAd, getSetting("206"));
			}else{
				interstitialDialog.showAndRender(preloadedAd);
			}
			
			// The next load starts right after showing. preloadedAd keeps the shown ad until a new
			// one arrives.
			loadInterstitial(context);
		}
	}
	
	@Override
	public void showStartup(Context context, String placement) {
		super.showStartup(context, placement);
		
		interstitialDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(sdkKey, sdkSettings, context), (Activity) context);
		
		interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
			
			@Override
			public void adHidden(AppLovinAd ad) {
				notifyClosed();
			}
			
			@Override
			public void adDisplayed(AppLovinAd ad) {
				notifyShown();
			}
		});
		
		// startupAd is not cleared, so every later startup call shows the same ad again.
		if(interstitialDialog != null && startupAd != null){
			if(getSetting("206").length() > 0){ 
				interstitialDialog.showAndRender(startupAd,getSetting("206"));
			}else{
				interstitialDialog.showAndRender(startupAd);
			}
		}
	}

	@Override
	public void showRewardedVideo(Context context, String placement) {
		// Requires the setup done by a type-3 request. Both listeners must exist and the context
		// must be an Activity, or nothing is shown.
		if(incentivizedAd.isAdReadyToDisplay() && videoPlaybackListener != null){
			if(displayListener != null){
				if(context instanceof Activity){
					// Slot 3 is cleared before showing; adHidden later preloads, and loadListener
					// sets the slot again.
					setSlotState(3, false);
					incentivizedAd.show((Activity) context, null, videoPlaybackListener, displayListener);
				}
			}
		}
	}

	/**
	 * dismiss the interstitial dialog if it is showing
	 */
	public void dismissDialog(){
		// Acts only on the dialog created by the most recent show call.
		if(interstitialDialog != null){
			if(interstitialDialog.isShowing()){
				interstitialDialog.dismiss();
			}
		}
	}
	
	//return the list of currently loaded ads, if they exist
	@Override
	public ArrayList<AdItem> getNativeAds(Context context, String placement) {
		// Returns the live list, and the next native load clears and refills this same list.
		return nativeAds;
	}
}
