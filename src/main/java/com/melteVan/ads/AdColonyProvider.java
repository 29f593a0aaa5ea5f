/*
 * Keeps ad slot states in step with the com.jirbo.adcolony classes. requestAd records slot types
 * only while settings "32" and "33" are both non-empty. Zone status events reaching onEvent then
 * set the state of every recorded slot. Those events come from two places: the a(boolean, String)
 * callback and an optional one-shot timer started by initialize. initialize must run before the
 * show methods, which hand the activity to f.a again and build an s or p object from setting "33".
 */
package com.melteVan.ads;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;

import com.jirbo.adcolony.f;
import com.jirbo.adcolony.g;
import com.jirbo.adcolony.h;
import com.jirbo.adcolony.i;
import com.jirbo.adcolony.p;
import com.jirbo.adcolony.q;
import com.jirbo.adcolony.r;
import com.jirbo.adcolony.s;
import com.melteVan.AdConfig;
import com.melteVan.ads.event.AdActionEvent;
import com.melteVan.ads.event.AdStatus;
import com.melteVan.messaging.bus.AdActionBus;
import com.melteVan.messaging.bus.EventBus;
import com.melteVan.messaging.bus.EventListener;

import java.util.ArrayList;

public class AdColonyProvider extends AdProvider implements h, i, q, EventListener {

	/**
	 * Slot types recorded by requestAd. onEvent walks this list to set each slot's state, and
	 * nothing here removes entries.
	 */
	ArrayList<Integer> pendingSlotTypes = new ArrayList<Integer>();
	
	public AdColonyProvider(){
		// Registering in the constructor lets AdStatus events reach onEvent even before initialize
		// runs; unregister is the matching call.
		EventBus.getInstance().register(this);
	}
	
	@Override
	public void requestAd(Context context, int slotType) {
		super.requestAd(context, slotType);
		
		// When either setting is empty, the request is neither recorded nor marked requested, so
		// later status events cannot change that slot.
		if(getSetting("32").length() != 0 && getSetting("33").length() != 0){
			// Duplicate requests add the same slot type again; onEvent then sets that slot
			// more than once with the same value.
			pendingSlotTypes.add(slotType);
			
			setRequested(slotType, true);
		}
	}
	
	
	
	public void initialize(Context context, final String[] zones){
		// A null context or zone array skips all setup. The context must be an Activity because of
		// the casts below.
		if(context != null && zones != null){
			f.a(
					(Activity) context,
					"version:1.0,store:google", 
					getSetting("32"),
					zones);
			f.a((q) this);
			f.a((h) this);
			f.a((Activity) context);
			
			if(AdConfig.checkZoneStatus){
				// publish the status of every zone after a short delay
				new CountDownTimer(1000,500) {
					
					@Override
					public void onTick(long millisUntilFinished) {
					}
					
					@Override
					public void onFinish() {
						for (int i = 0; i < zones.length; i++) {
							AdStatus status = new AdStatus();
							status.setZoneId(zones[i]);
							// Any status string other than "active", compared ignoring case, marks
							// the zone inactive. The 500 ms ticks do nothing; only onFinish, after
							// 1000 ms, queries the zones.
							status.setActive(f.c(zones[i]).equalsIgnoreCase("active"));
							EventBus.getInstance().publish(status);
						}
					}
				}.start();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		f.c();
	}
	
	@Override
	public void onResume(Context context){
		super.onResume(context);
		f.a((Activity) context);
	}
	
	@Override
	public void showInterstitial(Context context, String placement) {
		super.showInterstitial(context, placement);
		
		// Same settings guard as requestAd, plus a non-null context. Any exception from the calls
		// below is swallowed, so a failed show reports nothing.
		if(getSetting("32").length() != 0 && getSetting("33").length() != 0 && context != null){
			try {
				f.a((Activity) context);
				// Setting "33" is also the zone id that onEvent matches against, so the shown zone
				// and the tracked zone are the same.
				new s(getSetting("33")).a(this).f();
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public void showStartup(Context context, String placement) {
		super.showStartup(context, placement);
		
		if(getSetting("32").length() != 0 && getSetting("33").length() != 0 && context != null){
			try {
				f.a((Activity) context);
				new s(getSetting("33")).a(this).f();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void showRewardedVideo(Context context, String placement) {
		super.showRewardedVideo(context, placement);
		
		if(getSetting("32").length() != 0 && getSetting("33").length() != 0 && context != null){
			try {
				f.a((Activity) context);
				// Same as the interstitial path, except that a p object is built and j() is
				// called.
				new p(getSetting("33")).a(this).j();
			} catch (Exception e) {
			}
		}
	}

	
	// availability of a zone changed, publish it on the event bus
	@Override
	public void a(boolean active, String zoneId) {
		AdStatus status = new AdStatus();
		status.setZoneId(zoneId);
		status.setActive(active);
		EventBus.getInstance().publish(status);
	}

	
	// ad closed
	@Override
	public void a(g ad) {
		notifyClosed();
	}

	// ad shown
	@Override
	public void b(g ad) {
		notifyShown();
	}

	// reward callback
	@Override
	public void a(r reward) {
		// Only publishes the reward action when reward.a() is true; otherwise this callback does
		// nothing.
		if(reward.a()){
			AdActionEvent event = new AdActionEvent();
			event.setAction("reward");
			AdActionBus.getInstance().publish(event);
		}
	}
	
	public void unregister(){
		EventBus.getInstance().unregister(this);
		// Hands this object to f.b under the same two interfaces that initialize gave to f.a.
		f.b((h) this);
		f.b((q) this);
	}
	
	@Override
	public void onEvent(Object event) {
		if(event instanceof AdStatus){
			AdStatus status = (AdStatus) event;
			
			// Only the zone matching setting "33", ignoring case, counts. Each recorded slot then
			// gets that zone's active flag. For example, pending [2, 3] with active=true sets
			// slots 2 and 3 to true.
			if(status.getZoneId().equalsIgnoreCase(getSetting("33"))){
				for (int i = 0; i < pendingSlotTypes.size(); i++) {
					setSlotState(pendingSlotTypes.get(i), status.isActive());
				}
			}
	    }
	}
	
}
