/*
 * Receives the outcome of an app-open load for one AdSlot. A failure clears the loading flag and
 * either schedules appOpenLoadRetry on the manager's scope with a configured delay or, once
 * retries run out, emits a failure event and resets the slot. A success stores the ad, tracks paid
 * revenue, emits AdLoaded, restarts the expiry timer and shows the ad if the slot asked for it.
 */
package app.consent

import android.app.Activity
import android.util.Log
import app.admanager.AdLoaded
import ads2.AdSlot
import app.utils.isNetworkAvailable
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.appopen.AppOpenAd
import kotlinx.coroutines.launch

/**
 * A callback used when the app open ad is loaded
 */
class AppOpenLoadCallback(
    private val placeName: String,
    private val startTime: Long,
    private val adSlot: AdSlot,
    private val manager: AppOpenManager,
    private val activity: Activity,
) : AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        super.onAdFailedToLoad(adError)
        Log.i(
            "AdmobManager", "AppOpenAd $placeName load failed; with code: " +
                "${adError.code}; ${adError.message}"
        )
        adSlot.isLoading = false
        if (isNetworkAvailable(activity)) {
            manager.adManager.run { adSlot.observeAdLifecycle() }
        }
        val config = manager.remoteConfigRepository.getAppOpenAdsConfig()

        // Picks primaryRetryDelays when the slot's primary unit id equals the unit id the ad
        // manager would load now, else retryDelays.
        val isOnBegin = adSlot.place.primaryAdUnit?.unitId() ==
            manager.adManager.getAdUnitId(adSlot.place).unitId()

        val maxRetry = config.maxRetry
        val delays = if (isOnBegin) config.primaryRetryDelays else config.retryDelays

        // Gives up when retryCount is negative, has reached maxRetry or no delays are configured;
        // with maxRetry 3 only counts 0, 1 and 2 retry.
        if (adSlot.retryCount < 0 || adSlot.retryCount >= maxRetry || delays.isEmpty()) {
            Log.i("AdmobManager", "AppOpenAd $placeName load failed")
            manager.emitAdEvent(placeName)
            adSlot.reset()
            return
        }
        // Counts past the list end reuse the last delay: with delays [5, 10], count 2 waits 10.
        val delay = if (adSlot.retryCount >= delays.size) {
            delays.last()
        } else {
            delays[adSlot.retryCount]
        }
        adSlot.retryCount++

        Log.i("AdmobManager", "AppOpenAd $placeName retry load ${adSlot.retryCount}")
        manager.scope.launch {
            appOpenLoadRetry(manager, activity, placeName, delay.toLong())
        }
    }

    override fun onAdLoaded(ad: AppOpenAd) {
        super.onAdLoaded(ad)
        val loadTime = System.currentTimeMillis() - startTime
        Log.i("AdmobManager", "AppOpenAd $placeName loaded; $loadTime")
        ad.onPaidEventListener = OnPaidEventListener { value ->
            manager.adManager.trackAdPaidRevenue(value, ad.responseInfo.loadedAdapterResponseInfo)
        }
        adSlot.isLoading = false
        adSlot.appOpenAd = ad

        manager.scope.launch {
            manager.eventFlow.emit(AdLoaded(placeName))
        }
        // Cancelling the old timer first keeps one expiry timer running; 4 * 3600000 ms is four
        // hours.
        manager.refreshTimer?.cancel()
        manager.refreshTimer = null
        val refreshTimer = AppOpenExpiryTimer(manager, 4 * 3600000L)
        manager.refreshTimer = refreshTimer
        refreshTimer.start()
        if (adSlot.showWhenLoaded) {
            manager.showAd(activity, placeName)
            adSlot.showWhenLoaded = false
        }
    }


}
