/*
 * Retries a failed banner or native ad load after a back-off delay, unless the holder is no longer
 * retryable, is cancelled, its activity is finishing, or the cache already holds a loaded ad for
 * its slot. retryAdLoad counts the attempt, waits, checks these conditions through hasReadyAd and
 * the manager's loadedAds cache, and then hands the holder to the matching banner or native
 * loader.
 */
package app.consent

import adconfig.AdFormat
import android.app.Activity
import android.util.Log
import ads2.AdHolder
import ads2.BannerAdHolder
import ads2.NativeAdHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

public suspend fun AdmobManager.retryAdLoad(
  placement: String,
  ad: AdHolder,
  retryDelays: List<Long>,
  activity: Activity,
): Unit {
        ad.retryCount++
        Log.i("AdmobManager", ad.logName() + " " + placement + " retry begin " + ad.retryCount + ".")

        // retryCount is already incremented, so the first retry uses the first delay. Retries past
        // the list's end reuse its last entry: with delays [1000, 5000, 30000], retries 1, 2, 3
        // and 4 wait 1000, 5000, 30000 and 30000 ms.
        val delayMs = if (ad.retryCount < retryDelays.size) retryDelays[ad.retryCount - 1] else retryDelays[retryDelays.size - 1]
        withContext(Dispatchers.IO) { delay(delayMs) }
        // These checks run after the wait because the holder, the cache or the activity can change
        // while the delay is pending.
        if (!ad.isRetryable || hasReadyAd(ad) || ad.cancelled ||
              activity.isFinishing) {
          Log.i("AdmobManager", ad.logName() + " " + placement + " retry not valid "
                    + ad.retryCount + ".")
          return@retryAdLoad
        }
        Log.i("AdmobManager", ad.logName() + " " + placement + " retry load " + ad.retryCount + ".")

        when (ad) {
          is BannerAdHolder -> loadBannerAd(activity, ad)
          is NativeAdHolder -> {
            if (prepareNativeAd(activity, ad)) {
              // Native loading runs in a new coroutine on the manager's scope only if
              // prepareNativeAd returned true.
              scope.launch { loadNativeAd(ad, activity) }
            }
          }

          else -> Unit
        }
}

// True when an ad of the same format is already cached and loaded for this slot.
private fun AdmobManager.hasReadyAd(ad: AdHolder): Boolean {
        val config = ad.adConfig()
        // If no holder is cached for this config and position, nothing is ready, so the retry may
        // go ahead.
        val cached = loadedAds[AdmobManager.cacheKey(config, ad.position)] ?: return false
        val format = config.format()
        return if (format == AdFormat.Banner)
          cached is BannerAdHolder && cached.loadedAd != null
        else
          format == AdFormat.Native && cached is NativeAdHolder && cached.loadedAd != null
}
