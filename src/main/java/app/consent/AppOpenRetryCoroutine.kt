/*
 * Runs one delayed reload attempt for an ad holder. It bumps retryCount and waits the delay for
 * that count. Then, if the holder still allows retries, isn't loading, no holder for the same ad
 * unit has a loaded ad and the activity isn't finishing, it starts a reload. Otherwise it calls
 * the manager's emitAdEvent for the place.
 */
package app.consent

import android.app.Activity
import android.util.Log
import ads2.AdHolder
import ads2.InterstitialAdHolder
import ads2.RewardedAdHolder
import ads2.RewardedInterstitialAdHolder
import com.elnetra.base.config.domain.data.adplaces.AdType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun appOpenRetryCoroutine(
    adState: AdHolder,
    placeName: String,
    delays: List<Long>,
    manager: AdmobManager,
    activity: Activity,
) {
    adState.retryCount += 1
    Log.i("AdmobManager", "${adState.adTypeName()} $placeName retry begin ${adState.retryCount}")

    // The count is 1-based here, so delays[count - 1] is used until the count reaches the list
    // size, then the last entry; delays [2, 5] give 2 s, then 5 s for every later retry.
    val delaySeconds = if (adState.retryCount >= delays.size) {
        delays.last().toLong()
    } else {
        delays[adState.retryCount - 1]
    }
    withContext(Dispatchers.IO) {
        // Delays are in seconds, scaled to milliseconds.
        delay(delaySeconds * 1000)
    }

    if (adState.retryEnabled) {
        val adPlace = adState.adPlace()

        val it = manager.adHolders[adPlace.adUnitConfig().id]

        // A holder for the same ad unit already has a loaded ad
        val loaded: Boolean = it != null && when (adPlace.adType()) {
            AdType.Interstitial,
            -> it is InterstitialAdHolder && it.interstitialAd != null


            AdType.RewardedInterstitial,
            -> it is RewardedInterstitialAdHolder && it.rewardedInterstitialAd != null


            AdType.Rewarded,
            -> it is RewardedAdHolder && it.rewardedAd != null


            else -> false
        }

        if (!loaded && !adState.isLoading && !activity.isFinishing) {
            Log.i("AdmobManager", "${adState.adTypeName()} $placeName retry load ${adState.retryCount}")
            // A rewarded holder reloads its own ad type through the load it was started with.
            if (adPlace.adType() == AdType.Rewarded || adPlace.adType() == AdType.RewardedInterstitial) adState.load()
            else manager.loadInterstitialIfNeed(activity, placeName, adState.loadListener)
            return
        }
    }
    Log.i("AdmobManager", "${adState.adTypeName()} $placeName retry not valid ${adState.retryCount}")
    manager.emitAdEvent(placeName)
}
