/*
 * Coordinates several ad providers behind one placement. It picks which provider shows an
 * interstitial, rewarded video, native view or startup ad, and it merges native ads from loaded
 * providers. Providers are kept in descending weight order, and mode chooses how one is picked: 1
 * takes the first eligible, 0 draws at random by weight, 2 goes round robin. Unless adType is 2,
 * start registers on AdPlacementBus, and onEvent gathers per-provider load reports, recomputes
 * ready and readyCount, and publishes an AdActionEvent on AdActionBus. Set adType before start and
 * stop, since both branch on it.
 */
package com.melteVan.mediation;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.melteVan.AdConfig;
import com.melteVan.messaging.bus.AdActionBus;
import com.melteVan.messaging.bus.AdPlacementBus;
import com.melteVan.messaging.bus.EventListener;
import com.melteVan.ads.AdMobProvider;
import com.melteVan.ads.AdProvider;
import com.melteVan.ads.event.AdActionEvent;
import com.melteVan.ads.event.AdEvent;
import com.melteVan.ads.model.AdItem;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AdMediator implements EventListener {

    private String placement;
    private int mode;
    /**
     * Counts shouldShow calls in sequence mode. It goes back to 0 after the last sequence entry is
     * reached, so the pattern repeats.
     */
    private int counter = 0;
    /**
     * Call numbers on which an ad may show, kept ascending by setSequence. Each setSequence call
     * adds to this list instead of replacing it.
     */
    private ArrayList<Integer> sequenceIds = new ArrayList<>();
    private HashMap<String, AdProvider> providers = new HashMap<>();
    /**
     * Keys of providers that have sent at least one event of this adType. Each key appears once,
     * so the size reaches providers.size() only when every provider has reported.
     */
    private ArrayList<String> reportedProviders = new ArrayList<>();
    /**
     * -1 until set. The switch in onEvent labels 1 banner, 3 video, 4 native and 6 start
     * interstitial. Type 2 skips the bus and is polled directly in hasReadyProvider.
     */
    private int adType = -1;
    private boolean ready = false;
    private boolean enabled = false;
    /**
     * Loaded-provider count from the last recompute. Banner and native fire a ready event again
     * when this count changes, even if ready was already true.
     */
    private int readyCount = 0;

    /**
     * Position, in the providers map's iteration order, of the next round-robin candidate in mode
     * 2.
     */
    private int roundRobinIndex = 0;
    /**
     * How many round-robin candidates have been tried since the last success. selectProvider gives
     * up once this reaches the provider count.
     */
    private int roundRobinCount = 0;
    /**
     * Percent chance per shouldShow call when above 0. At 0 or below, shouldShow uses the call
     * sequence instead.
     */
    private int frequency = -1;

    public AdMediator() {

        sequenceIds = new ArrayList<>();
        providers = new HashMap<>();

    }

    /**
     * The placement saved here is copied into every AdActionEvent that onEvent publishes.
     */
    public void start(Context context, String placement) {

        this.placement = placement;

        // ad type 2 is not registered on the placement bus
        if (adType != 2) {
            AdPlacementBus.getInstance().register(this);
        }

    }

    public void stop() {

        if (adType != 2) {
            AdPlacementBus.getInstance().unregister(this);
        }

    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public HashMap<String, AdProvider> getProviders() {
        return providers;
    }

    /**
     * A repeated key replaces the earlier provider. The map is then rebuilt by sortByWeight, so
     * every later pass over providers visits the heaviest first.
     */
    public void addProvider(String key, AdProvider provider) {

        this.providers.put(key, provider);
        // The returned map is a LinkedHashMap, and only its insertion order keeps the weight
        // ordering. Putting into it directly would append at the end.
        this.providers = sortByWeight(providers);

    }

    /**
     * Example: "3, 1,x,5" loses its whitespace, splits into 3, 1, x and 5, drops the non-numeric x
     * and ends up as [1, 3, 5] after sorting. Duplicates are kept.
     */
    public void setSequence(String sequence) {

        sequence = sequence.replace(" ", "");
        // The first replace removes plain spaces only. This removes tabs and other whitespace too.
        sequence = sequence.replaceAll("\\s+", "");
        String sequenceArray[] = sequence.split(",");
        for (String s : sequenceArray) {
            if (isNumeric(s)) {
                sequenceIds.add(Integer.valueOf(s));
            }
        }

        Collections.sort(sequenceIds);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * True only when the string is not empty and the locale's NumberFormat consumes all of it.
     * Strings like "2.5" or "1,000" can pass here and then make Integer.valueOf throw.
     */
    private static boolean isNumeric(String str) {

        NumberFormat formatter = NumberFormat.getInstance();
        ParsePosition pos = new ParsePosition(0);
        formatter.parse(str, pos);
        // The parse stops at the first character it cannot read. The index equals the length only
        // when the whole string was read.
        return str.length() > 0 && str.length() == pos.getIndex();
    }

    /**
     * Types 2 and 3 count as loaded after any single report, or when there are no providers. Types
     * 1 and 4 need a report from every provider. Any other type, including 6 and the unset -1,
     * returns false.
     */
    public boolean isFullyLoaded() {

        if (adType == 2 || adType == 3) {
            return reportedProviders.size() > 0 || providers.size() == 0;
        } else if ((adType == 1) || adType == 4) {
            return reportedProviders.size() == providers.size();
        }

        return false;

    }

    /**
     * Type 2 gets no bus events, so it asks each provider directly. Every other type relies on the
     * ready flag kept by onEvent.
     */
    public boolean hasReadyProvider() {

        if (getAdType() == 2) {
            for (HashMap.Entry<String, AdProvider> entry : getProviders().entrySet()) {
                if (entry.getValue().isLoaded(getAdType())) {
                    return true;
                }
            }
        } else {
            return ready;
        }

        return ready;

    }

    /**
     * Frequency example: with frequency 30, nextInt(100) gives 0 to 99 and shows on values under
     * 30, about 30% of calls. Sequence example: with [2, 5], calls 2 and 5 show, and call 5 resets
     * counter, so call 6 acts like call 1. With an empty sequence and frequency at 0 or below,
     * nothing shows.
     */
    private boolean shouldShow() {

        boolean shouldShow = false;
        Random r = new Random();

        // counting frequency
        if (frequency > 0) {
            if (r.nextInt(100) < frequency)
                shouldShow = true;
        } else {
            // The counter advances only in sequence mode, on every call, whether or not an ad ends
            // up showing.
            counter++;

            for (int i = 0; i < sequenceIds.size(); i++) {
                if (counter == sequenceIds.get(i)) {
                    shouldShow = true;
                    if (i == sequenceIds.size() - 1) {
                        counter = 0;
                    }
                    break;
                }
            }
        }

        return shouldShow;
    }

    /**
     * A call that passes shouldShow but finds no eligible provider still uses up its sequence step
     * or frequency roll, and it returns false.
     */
    public boolean show(Context context, String key) {

        if (shouldShow()) {
            AdProvider provider = selectProvider();
            if (provider != null) {
                provider.showInterstitial(context, key);
                return true;
            }
        }
        return false;
    }

    /**
     * Same gating as show, but the chosen provider is asked for a rewarded video.
     */
    public boolean showFullscreen(Context context, String key) {
        if (shouldShow()) {
            AdProvider provider = selectProvider();
            if (provider != null) {
                provider.showRewardedVideo(context, key);
                return true;
            }
        }
        return false;
    }

    /**
     * The context must be an Activity, because it is cast without a check. Returns null until
     * onEvent has set ready, or when no provider qualifies.
     */
    public ViewGroup getNativeView(Context context, String key) {

        if (context != null && ready && !((Activity) context).isFinishing()) {
            AdProvider provider = selectProvider();
            if (provider != null) {
                return provider.createAdView(context, key);
            }
        }

        return null;
    }

    // show interstitial
    public boolean showInterstitial(Context context, String key) {
        // Unlike show, this skips shouldShow and the selection mode. It takes the first provider
        // in weight order that reports itself loaded for type 6.
        if (context == null || !ready || ((Activity) context).isFinishing()) {
            return false;
        }

        for (HashMap.Entry<String, AdProvider> entry : getProviders().entrySet()) {
            AdProvider provider = entry.getValue();

            if (provider == null) continue;

            if (provider.isLoaded(6)) {
                provider.showStartup(context, key);
                return true;
            }
        }

        return false;
    }

    /**
     * Gathers the providers loaded for native ads (type 4) in weight order, then merges their ads
     * by mode. Mode 1 concatenates, mode 0 draws by weight, mode 2 interleaves. Any other mode, or
     * an unready or finishing context, gives an empty list.
     */
    public ArrayList<AdItem> getNativeAds(Context context, String key) {

        ArrayList<AdItem> output = new ArrayList<>();

        if (context != null && ready && !((Activity) context).isFinishing()) {
            // Two parallel lists: index i in both refers to the same provider, so entries must be
            // added and removed in pairs.
            ArrayList<AdProvider> sequenceProviders = new ArrayList<>();
            ArrayList<String> sequenceProviderKeys = new ArrayList<>();

            for (HashMap.Entry<String, AdProvider> entry : getProviders().entrySet()) {
                if (entry.getValue().isLoaded(4)) {
                    sequenceProviders.add(entry.getValue());
                    sequenceProviderKeys.add(entry.getKey());
                }
            }
            if (mode == 1) {
                for (int i = 0; i < sequenceProviders.size(); i++) {

                    AdProvider provider = sequenceProviders.get(i);

                    output.addAll(provider.getNativeAds(context, key));

                }
            } else if (mode == 0) {

                // For each provider key, holds the fetched ad list under "ads" and the index of
                // the next unused ad under "count".
                HashMap<String, HashMap<String, Object>> providerMap = new HashMap<>();
                int adCount = 0;
                int weightSum = 0;

                for (int i = 0; i < sequenceProviders.size(); i++) {
                    AdProvider provider = sequenceProviders.get(i);

                    HashMap<String, Object> adItem = new HashMap<>();
                    adItem.put("ads", provider.getNativeAds(context, key));
                    adItem.put("count", 0);

                    adCount += provider.getNativeAds(context, key).size();
                    weightSum += provider.getWeight();
                    providerMap.put(sequenceProviderKeys.get(i), adItem);
                }

                Random rn = new Random();

                int totalAds = 0;

                // Draws until every counted ad is placed. Each draw picks the first provider whose
                // running weight passes the random index. Example: weights A=3 and B=1 give
                // weightSum 4, so index 0 to 2 picks A and 3 picks B.
                while (totalAds < adCount) {

                    int index = rn.nextInt(weightSum);

                    int runningWeight = 0;

                    for (int i = 0; i < sequenceProviders.size(); i++) {

                        AdProvider provider = sequenceProviders.get(i);
                        String providerKey = sequenceProviderKeys.get(i);

                        if (provider == null || providerKey == null) continue;

                        runningWeight += provider.getWeight();
                        if (index >= runningWeight)
                            continue;

                        // this provider is up
                        HashMap<String, Object> adItem = providerMap.get(providerKey);

                        if (adItem == null) continue;

                        try {
                            int count = (int) adItem.get("count");
                            ArrayList<AdItem> adItemArray = (ArrayList<AdItem>) adItem.get("ads");

                            if (count >= adItemArray.size()) continue;

                            if (adItemArray.size() > 0) {
                                output.add(adItemArray.get(count));
                                count++;
                                totalAds++;

                                providerMap.get(providerKey).put("count", count);

                            }

                            // Once a provider's list is used up, it leaves both parallel lists and
                            // its weight leaves weightSum. Later draws then fall only on providers
                            // that still have ads.
                            if (count >= adItemArray.size()) {
                                sequenceProviders.remove(i);
                                sequenceProviderKeys.remove(i);
                                weightSum -= provider.getWeight();
                            }

                            // Breaking right after the removal keeps the loop from reading the
                            // shifted indices. Each draw places at most one ad.
                            break;
                        } catch (Exception ex) {
                            // A failed cast or lookup ends this draw without adding an ad, and
                            // totalAds stays the same.
                            break;
                        }

                    }

                }

            } else if (mode == 2) {

                // adCount becomes the longest list. Rows are then taken index by index across
                // providers. Example: A=[a1,a2,a3] and B=[b1] give a1, b1, a2, a3.
                int adCount = 0;

                for (int i = 0; i < sequenceProviders.size(); i++) {
                    AdProvider provider = sequenceProviders.get(i);

                    if (adCount < provider.getNativeAds(context, key).size()) {
                        adCount = provider.getNativeAds(context, key).size();
                    }
                }

                for (int i = 0; i < adCount; i++) {
                    for (int j = 0; j < sequenceProviders.size(); j++) {
                        AdProvider provider = sequenceProviders.get(j);

                        if (i < provider.getNativeAds(context, key).size()) {
                            output.add(provider.getNativeAds(context, key).get(i));
                        }
                    }

                }
            }
        }

        return output;

    }

    /**
     * A provider is eligible when it is loaded for adType, or, for type 6, when it has not yet
     * been requested for type 6. Returns null when there are no providers, no eligible provider,
     * or an unknown mode.
     */
    public AdProvider selectProvider() {

        if (getProviders().size() > 0) {

            if (mode == 1) {
                for (HashMap.Entry<String, AdProvider> entry : getProviders().entrySet()) {
                    AdProvider provider = entry.getValue();

                    if ((provider.isLoaded(adType) && adType != 6) ||
                            (adType == 6 && !provider.isRequested(adType))) {
                        return provider;
                    }
                }

            } else if (mode == 0) {
                Random random = new Random();
                int finalWeight = 0;

                for (HashMap.Entry<String, AdProvider> entry : getProviders().entrySet()) {
                    AdProvider provider = entry.getValue();
                    if ((provider.isLoaded(adType) && adType != 6) ||
                            (adType == 6 && !provider.isRequested(adType))) {
                        finalWeight += provider.getWeight();
                    }
                }

                // Only eligible weights are summed, so the draw never lands on an ineligible
                // provider. Example: weights 5, 3 and 2 give 10. Index 0 to 4 picks the first, 5
                // to 7 the second and 8 to 9 the third.
                if (finalWeight > 0) {

                    int index = random.nextInt(finalWeight);
                    int computedWeight = 0;

                    for (HashMap.Entry<String, AdProvider> entry : getProviders().entrySet()) {

                        AdProvider provider = entry.getValue();
                        if ((provider.isLoaded(adType) && adType != 6) ||
                                (adType == 6 && !provider.isRequested(adType))) {
                            computedWeight += provider.getWeight();
                            if (computedWeight > index) {
                                return provider;
                            }
                        }
                    }
                }
            } else if (mode == 2) {

                int count = 0;

                for (HashMap.Entry<String, AdProvider> entry : getProviders().entrySet()) {

                    // Once the index matches, it moves one step with each tried candidate, so
                    // later entries in the same pass are tried in turn. Example: A, B, C with
                    // index 1 and only A eligible. B and C are tried and the index wraps to 0. The
                    // pass ends with count 2, which is below 3, so the recursion tries A, returns
                    // it, and leaves the index at 1.
                    if (roundRobinIndex == count) {
                        roundRobinCount++;
                        roundRobinIndex = (roundRobinIndex + 1) % getProviders().size();

                        AdProvider provider = entry.getValue();
                        if ((provider.isLoaded(adType) && adType != 6) ||
                                (adType == 6 && !provider.isRequested(adType))) {
                            roundRobinCount = 0;
                            return provider;
                        }
                    }

                    count++;
                }

                roundRobinIndex = 0;

                // The recursion stops once as many candidates as there are providers have failed.
                // The counter is then cleared so the next call starts fresh.
                if (roundRobinCount >= getProviders().size()) {
                    roundRobinCount = 0;
                } else {
                    return selectProvider();
                }
            }
        }

        return null;
    }

    /**
     * Sorts the entries with higher weight first and copies them into a LinkedHashMap, which keeps
     * that order when iterated.
     */
    private static HashMap<String, AdProvider> sortByWeight(HashMap<String, AdProvider> unsortMap) {

        List<Map.Entry<String, AdProvider>> list =
                new LinkedList<Map.Entry<String, AdProvider>>(unsortMap.entrySet());

        Collections.sort(list, new Comparator<Map.Entry<String, AdProvider>>() {
            public int compare(Map.Entry<String, AdProvider> o1, Map.Entry<String, AdProvider> o2) {
                return compareByWeight(o1, o2);
            }

            public int compareByWeight(Map.Entry<String, AdProvider> obj1, Map.Entry<String, AdProvider> obj2) {
                if (obj1.getValue().getWeight() < obj2.getValue().getWeight()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });


        HashMap<String, AdProvider> sortedMap = new LinkedHashMap<String, AdProvider>();
        for (Map.Entry<String, AdProvider> entry : list) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }

    @Override
    public void onEvent(Object obj) {

        if (adType != 2) {
            if (obj != null) {
                if (obj instanceof AdEvent) {
                    AdEvent event = (AdEvent) obj;
                    // Only events for this mediator's own ad type are processed. The event's
                    // placement id is used as the provider key.
                    if (adType == event.getAdType()) {
                        String key = event.getPlacementId();
                        // Events for providers not held by this mediator, or with key "0", are
                        // ignored. Each key is recorded only once, so reportedProviders.size()
                        // can never exceed the provider count.
                        if (getProviders().get(key) != null && !key.equalsIgnoreCase("0")) {

                            if (!reportedProviders.contains(key))
                                reportedProviders.add(key);

                            // update ready state
                            if (providers.size() == reportedProviders.size() || adType == 6 || adType == 3) {
                                int tmpReadyCount = 0;
                                boolean tmpReady = false;

                                for (HashMap.Entry<String, AdProvider> entry : getProviders().entrySet()) {

                                    if (entry.getValue().isLoaded(adType)) {
                                        // When AdConfig.excludeAdMobFromStartInterstitial is set,
                                        // a loaded AdMob provider does not count toward
                                        // start-interstitial readiness.
                                        if (adType == 6 && entry.getValue() instanceof AdMobProvider && AdConfig.excludeAdMobFromStartInterstitial) {
                                            continue;
                                        }

                                        tmpReadyCount++;
                                        tmpReady = true;
                                    }
                                }

                                boolean shouldFire = false;

                                AdActionEvent adActionEvent = new AdActionEvent();
                                adActionEvent.setPlacement(placement);

                                switch (adType) {
                                    // Fires a ready action when becoming ready or when the loaded
                                    // count changes. It fires the not-ready action on every
                                    // recompute with nothing loaded, even if ready was already
                                    // false.
                                    case 1: // banner

                                        if (!ready && tmpReady) {
                                            shouldFire = true;
                                            adActionEvent.setAction("bannerReady");
                                        } else if (tmpReady && (tmpReadyCount != readyCount)) {
                                            shouldFire = true;
                                            adActionEvent.setAction("bannerReady");
                                        } else if (!tmpReady) {
                                            shouldFire = true;
                                            adActionEvent.setAction("bannerNotReady");
                                        }

                                        readyCount = tmpReadyCount;
                                        ready = tmpReady;

                                        break;
                                    case 4: // native

                                        if (!ready && tmpReady) {
                                            shouldFire = true;
                                            adActionEvent.setAction("nativeADAVail");
                                        } else if (tmpReady && (tmpReadyCount != readyCount)) {
                                            shouldFire = true;
                                            adActionEvent.setAction("nativeADAVail");
                                        } else if (!tmpReady) {
                                            shouldFire = true;
                                            adActionEvent.setAction("nativeADunAVail");
                                        }

                                        readyCount = tmpReadyCount;
                                        ready = tmpReady;

                                        break;
                                    case 3: // video

                                        // Video fires ready only on the change from not ready to
                                        // ready. It reports not ready only once every provider has
                                        // reported, and readyCount is left untouched.
                                        if (tmpReady) {
                                            if (!ready) {
                                                shouldFire = true;
                                                adActionEvent.setAction("vieorReady");

                                            }
                                        } else {
                                            if (providers.size() == reportedProviders.size()) {
                                                shouldFire = true;
                                                adActionEvent.setAction("videorUNReady");
                                            }
                                        }

                                        ready = tmpReady;

                                        break;
                                    case 6: // start interstitial

                                        // Start interstitial fires ready on every report while
                                        // something is loaded. While nothing is loaded and it was
                                        // not ready before, it fires UNReady if all providers have
                                        // reported, and ProvLoad if some are still pending.
                                        if (tmpReady) {
                                            shouldFire = true;
                                            adActionEvent.setAction("startInterstitialReady");
                                        } else {
                                            if (!ready) {
                                                shouldFire = true;

                                                if (providers.size() == reportedProviders.size()) {
                                                    adActionEvent.setAction("startInterstitialUNReady");
                                                } else {
                                                    adActionEvent.setAction("startInterstitialProvLoad");
                                                }
                                            }
                                        }

                                        ready = tmpReady;

                                        break;
                                }

                                if (shouldFire) {
                                    AdActionBus.getInstance().publish(adActionEvent);
                                }
                            } else if (adType == 1 || adType == 4) {
                                // banner and native stay not ready until every provider has reported
                                ready = false;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears providers and reported keys only. ready, readyCount, counter, the sequence and the
     * round-robin state keep their values.
     */
    public void reset() {
        if (providers != null)
            providers.clear();
        if (reportedProviders != null)
            reportedProviders.clear();
    }

}
