package app.consent

import android.app.Activity
import android.util.Log
import com.elnetra.base.customviews.ads.BannerNativeContainerLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

/**
 * Waits up to [pollDurationMs] for a native ad of the placement at a sub-place level not shown in
 * this cycle sequence, checking once a second, and binds the first one found into [container].
 * The completion argument of the compiled form is not needed.
 */
class NativeAdPollTask(
    private val pollDurationMs: Long,
    private val cycle: Int,
    private val container: BannerNativeContainerLayout,
    private val manager: AdmobManager,
    private val placementId: String,
    private val placeLevel: Int,
    private val shownSubPlaceLevels: MutableSet<Int>,
    private val activity: Activity,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var waited = 0L
        while (waited < pollDurationMs) {
            val ad = manager.findLoadedNativeAd(placementId, placeLevel, shownSubPlaceLevels)
            if (ad != null) {
                shownSubPlaceLevels.add(ad.subPlaceLevel)
                manager.markHolderUsed(ad.adsConfig, ad.subPlaceLevel)
                container.bindNativeAd(ad)
                Log.d("AdmobManager", "NativeFullAfterInter poll found an ad for cycle $cycle")
                return
            }
            delay(POLL_STEP_MS)
            waited += POLL_STEP_MS
        }
        Log.d("AdmobManager", "NativeFullAfterInter no ad for cycle $cycle after ${pollDurationMs}ms")
    }

    private companion object {
        const val POLL_STEP_MS = 1000L
    }
}
