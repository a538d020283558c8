/*
 * Refreshes the native ad shown after an interstitial each time its cycle changes. It asks the
 * manager for a loaded ad of this placement and level, passing the set of sub-levels already
 * shown. On a hit it requests a preload, records the sub-level, marks the ad's holder used and
 * binds the ad to the container. On a miss it launches a NativeAdPollTask in the manager's scope,
 * which gets the same set, container and poll duration. Because the set object is shared rather
 * than copied, the poll task and later cycles see every sub-level added here.
 */
package app.consent;

import android.app.Activity;
import android.util.Log;

import com.elnetra.base.customviews.ads.BannerNativeContainerLayout;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import functions.NativeInterCycleListener;

import java.util.LinkedHashSet;

import app.adstate.NativeAdUiResource;

import kotlin.Unit;

public final class NativeAdCycleAction implements NativeInterCycleListener {
    public final Activity activity;
    public final BannerNativeContainerLayout container;
    public final AdmobManager manager;
    public final int placeLevel;
    public final String placementId;
    /**
     * Mutated in place by invoke and shared with any poll task it launches, so insertion order
     * reflects the order in which ads were shown.
     */
    public final LinkedHashSet<Integer> shownSubPlaceLevels;

    public NativeAdCycleAction(LinkedHashSet<Integer> shownSubPlaceLevels, AdmobManager manager, String placementId, int placeLevel, Activity activity, BannerNativeContainerLayout container) {
        this.shownSubPlaceLevels = shownSubPlaceLevels;
        this.manager = manager;
        this.placementId = placementId;
        this.placeLevel = placeLevel;
        this.activity = activity;
        this.container = container;
    }

    @Override // functions.NativeInterCycleListener
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        int cycle = (Integer) obj;
        int cycleCount = (Integer) obj2;
        long pollDurationMs = (Long) obj4;
        Log.d("AdmobManager", "NativeFullAfterInter cycle changed: " + cycle + "/" + cycleCount + ", shownSubPlaceLevels=" + shownSubPlaceLevels);
        NativeAdUiResource loadedNativeAd = manager.findLoadedNativeAd(placementId, placeLevel, shownSubPlaceLevels);
        if (loadedNativeAd != null) {
            int subPlaceLevel = loadedNativeAd.subPlaceLevel;
            // The preload is keyed by the container's current sub-level, not by the sub-level of
            // the ad just found.
            manager.preloadAd(activity, placementId, false, container.getSubPlaceLevel());
            // This is the same set passed to findLoadedNativeAd on every later cycle.
            shownSubPlaceLevels.add(subPlaceLevel);
            manager.markHolderUsed(loadedNativeAd.adsConfig, subPlaceLevel);
            container.bindNativeAd(loadedNativeAd);
            Log.d("AdmobManager", "NativeFullAfterInter refreshed ad for cycle " + cycle + " (subPlaceLevel=" + subPlaceLevel + ")");
        } else {
            Log.d("AdmobManager", "NativeFullAfterInter no ad available for cycle " + cycle + ", starting poll for " + pollDurationMs + "ms...");
            // No loaded ad yet: poll for one in the background.
            BuildersKt.launch(manager.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new NativeAdPollTask(pollDurationMs, cycle, container, manager, placementId, placeLevel, shownSubPlaceLevels, activity, null));
        }
        // Returns Unit because the listener's function contract expects a value.
        return Unit.INSTANCE;
    }
}
