/*
 * Loads Audience Network ads for the banner (1), interstitial (2), native (4) and startup
 * interstitial (6) slots, all from the placement id in setting 120. When that setting is empty,
 * each loader reports its slot not loaded. Each loader replaces the previous SDK object. Every
 * loader except the interstitial one also arms a 7-second Timer whose task reports failure, and
 * the SDK callbacks cancel that timer and set the slot state. Startup results pass through
 * reportStartupResult, so slot 6 is set only once. createAdView hands out the one banner view, and
 * the show methods display only ads the SDK reports loaded.
 */
package com.melteVan.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.melteVan.R;
import com.melteVan.ads.model.AdItem;
import com.melteVan.ads.model.NativeAdHolder;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FacebookAdProvider extends AdProvider {
    /**
     * Cleared at each native request and refilled on load; getNativeAds returns this same list, so
     * callers see it emptied and refilled.
     */
    private ArrayList<AdItem> nativeAds = new ArrayList<>();
    private InterstitialAd defaultInterstitial;
    private InterstitialAd startupInterstitial;
    private AdView bannerView;
    /**
     * Caps both the count asked of NativeAdsManager and the number collected. Once setting 143
     * sets it, the value carries over to later requests.
     */
    private int nativeAdLimit = 10;
    private Timer nativeTimer;
    private Timer startupTimer;
    private Timer bannerTimer;

    public FacebookAdProvider() {
        super();
    }

    @Override
    public void requestAd(Context context, int slotType) {
        super.requestAd(context, slotType);

        // Any other slot type, such as 3, is neither loaded nor marked requested.
        if (slotType == 2) {
            loadInterstitial(context);
            // Marked requested even when an empty setting 120 has just set the slot not loaded.
            setRequested(slotType, true);
        } else if (slotType == 6) {
            loadStartupInterstitial(context);
            setRequested(slotType, true);
        } else if (slotType == 1) {
            loadBanner(context);
            setRequested(slotType, true);
        } else if (slotType == 4) {
            loadNativeAds(context);
            setRequested(slotType, true);
        }
    }

    private void loadNativeAds(Context context) {
        if (getSetting("120").length() == 0) {
            setSlotState(4, false);
        } else if (context != null) {
            nativeAds.clear();

            if (nativeTimer != null) {
                nativeTimer.cancel();
                nativeTimer = null;
            }

            nativeTimer = new Timer();
            final TimerTask timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    setSlotState(4, false);
                }
            };

            // Example: "5" gives a limit of 5; "abc" makes valueOf throw, so the limit falls back
            // to 10; an empty value or "0" keeps the previous limit.
            if (getSetting("143").length() != 0 && !getSetting("143").equalsIgnoreCase("0")) {
                try {
                    nativeAdLimit = Integer.valueOf(getSetting("143"));
                } catch (Exception e) {
                    nativeAdLimit = 10;
                }
            }

            final NativeAdsManager nativeAdsManager = new NativeAdsManager(context, getSetting("120"), nativeAdLimit);
            nativeAdsManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    NativeAd ad = nativeAdsManager.nextNativeAd();
                    ArrayList<String> idList = new ArrayList<>();

                    // Stops at the first null, the first repeated id, or when the limit is
                    // reached. Example: with a limit of 3 and ads A, B, A, it collects A and B,
                    // then stops at the second A.
                    while ((ad != null) && (!idList.contains(ad.getId())) && (nativeAds.size() < nativeAdLimit)) {
                        idList.add(ad.getId());

                        NativeAdHolder nativeAd = new NativeAdHolder();
                        nativeAd.setNativeAd(ad);
                        nativeAds.add(nativeAd);

                        ad = nativeAdsManager.nextNativeAd();
                    }

                    if (nativeTimer != null) {
                        nativeTimer.cancel();
                        nativeTimer = null;
                    }

                    // Reports loaded even when the loop collected no ads.
                    setSlotState(4, true);
                }

                @Override
                public void onAdError(AdError error) {
                    if (nativeTimer != null) {
                        nativeTimer.cancel();
                        nativeTimer = null;
                    }

                    setSlotState(4, false);
                }
            });

            nativeAdsManager.loadAds();

            if (nativeTimer != null && timeoutTask != null) {
                // If neither callback cancels it within 7000 ms, slot 4 is set not loaded; an
                // onAdsLoaded that arrives afterwards still sets it loaded.
                nativeTimer.schedule(timeoutTask, 7000L);
            }
        }
    }

    private void loadStartupInterstitial(Context context) {
        if (getSetting("120").length() == 0) {
            setSlotState(6, false);
        } else if (context != null) {
            if (startupTimer != null) {
                startupTimer.cancel();
                startupTimer = null;
            }

            startupTimer = new Timer();
            final TimerTask timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    reportStartupResult(false);
                }
            };

            // The previous startup ad is destroyed before a new one replaces it.
            if (startupInterstitial != null) startupInterstitial.destroy();
            startupInterstitial = new InterstitialAd(context, getSetting("120"));
            startupInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    if (startupTimer != null) {
                        startupTimer.cancel();
                        startupTimer = null;
                    }

                    reportStartupResult(false);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Reporting before cancelling is harmless, because reportStartupResult ignores
                    // the timeout if it fires in between.
                    reportStartupResult(true);

                    if (startupTimer != null) {
                        startupTimer.cancel();
                        startupTimer = null;
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    notifyShown();
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    notifyClosed();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });

            startupInterstitial.loadAd();

            if (startupTimer != null && timeoutTask != null) {
                startupTimer.schedule(timeoutTask, 7000L);
            }

        }
    }

    private void loadInterstitial(Context context) {
        if (getSetting("120").length() == 0) {
            setSlotState(2, false);
        } else if (context != null) {
            if (defaultInterstitial != null) defaultInterstitial.destroy();
            defaultInterstitial = new InterstitialAd(context, getSetting("120"));
            defaultInterstitial.setAdListener(new InterstitialAdListener() {
                // Belongs to this listener, so it starts at 0 on each loadInterstitial call, and
                // onInterstitialDismissed resets it.
                int errorCount = 0;

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    notifyShown();
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Reloads after each dismissal; showInterstitial has already set slot 2 not
                    // loaded.
                    if (defaultInterstitial != null) defaultInterstitial.loadAd();
                    errorCount = 0;
                    notifyClosed();
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    setSlotState(2, false);

                    // Error code 1000 (network) always retries, 30 s after the failure; other errors
                    // retry only while errorCount is below 5, that is at most 4 retries.
                    if (error != null && error.getErrorCode() == 1000) {
                        // The delayed reload runs on the main thread and is never cancelled. It
                        // reads the field when it runs, so it reloads whichever interstitial is
                        // current then.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (defaultInterstitial != null) defaultInterstitial.loadAd();
                            }
                        }, 30000L);
                    } else {
                        errorCount++;
                        if (errorCount < 5) {
                            if (defaultInterstitial != null) defaultInterstitial.loadAd();
                        }
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    setSlotState(2, true);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            defaultInterstitial.loadAd();
        }
    }

    private void loadBanner(Context context) {
        if (getSetting("120").length() == 0) {
            setSlotState(1, false);
        } else if (context != null) {
            if (bannerTimer != null) {
                bannerTimer.cancel();
                bannerTimer = null;
            }

            bannerTimer = new Timer();
            final TimerTask timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    setSlotState(1, false);
                }
            };

            // The isTablet resource picks the 90-high banner size over the 50-high one.
            if (context.getResources().getBoolean(R.bool.isTablet)) {
                // The banner is built with the application context rather than the passed one.
                bannerView = new AdView(context.getApplicationContext(), getSetting("120"), AdSize.BANNER_HEIGHT_90);
            } else {
                bannerView = new AdView(context.getApplicationContext(), getSetting("120"), AdSize.BANNER_HEIGHT_50);
            }

            bannerView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    if (bannerTimer != null) {
                        bannerTimer.cancel();
                        bannerTimer = null;
                    }

                    setSlotState(1, false);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (bannerTimer != null) {
                        bannerTimer.cancel();
                        bannerTimer = null;
                    }

                    setSlotState(1, true);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // A click marks the banner not loaded and loads a fresh ad; onAdLoaded then
                    // sets it loaded again.
                    setSlotState(1, false);
                    bannerView.loadAd();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            bannerView.loadAd();

            if (bannerTimer != null && timeoutTask != null) {
                bannerTimer.schedule(timeoutTask, 7000L);
            }
        }
    }

    @Override
    public ArrayList<AdItem> getNativeAds(Context context, String placement) {
        return nativeAds;
    }

    @Override
    public void showInterstitial(Context context, String placement) {
        super.showInterstitial(context, placement);

        if ((defaultInterstitial != null) && (defaultInterstitial.isAdLoaded())) {
            // Slot 2 is cleared before showing, so the shown ad is no longer reported ready; the
            // dismissal callback reloads it.
            setSlotState(2, false);
            defaultInterstitial.show();
        }
    }

    @Override
    public void showStartup(Context context, String placement) {
        super.showStartup(context, placement);

        if ((startupInterstitial != null) && (startupInterstitial.isAdLoaded())) {
            // Showing the startup ad leaves slot 6's state unchanged.
            startupInterstitial.show();
        }
    }

    @Override
    public ViewGroup createAdView(Context context, String placement) {
        // The context must be an Activity; a finishing activity gets null and starts no load.
        if (!((Activity) context).isFinishing()) {
            if (bannerView != null) {
                if (bannerView.getParent() != null) {
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                }

                // Reuses the existing banner, reloading it if slot 1 is not loaded, and returns it
                // at once even while it loads.
                if (!isLoaded(1)) loadBanner(context);
                return bannerView;
            }

            // Example: the first call has no banner, so it starts a load and returns null; the
            // next call returns the view loadBanner created.
            setSlotState(1, false);
            loadBanner(context);
        }

        return null;
    }
}
