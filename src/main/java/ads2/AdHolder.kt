package ads2

import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd

/**
 * One ad of a placement (place name and index): the manager keeps a holder per format while it
 * loads and holds the ad, and reports the outcome on its event flows as [Loaded] or [Failure].
 */
abstract class AdHolder(val adConfig: AdPlaceConfig, val position: Int) {
    val adUnit: AdPlaceConfig get() = adConfig
    val adUnitId: String get() = adConfig.unitId

    var isLoading = false
    var retryCount = 0
    var loadedAt = 0L
    val loadTime: Long get() = loadedAt

    /** Starts this holder's load again; set by the manager when it starts the first one. */
    var reload: (() -> Unit)? = null
    var showWhenLoaded = false
    var cancelled = false

    /** Whether a failed load may be retried: the manager decides it from the config's retry limit and delays. */
    var isRetryable = false
    val retryEnabled: Boolean get() = isRetryable

    /** The reloadOnTimeout flag the interstitial load started with, so that a retry starts the same load. */
    var loadListener = false

    /** The loaded SDK object, or null while none is held. */
    open val loadedAd: Any? get() = null

    fun config() = adConfig
    fun adConfig() = adConfig
    fun isReady() = loadedAd != null
    fun logName() = adConfig.format.name + "Ad"
    fun adTypeName() = logName()
    fun adPlace() = adConfig

    fun load() {
        reload?.invoke()
    }

    /** Releases the SDK object; the holder then holds no ad. */
    open fun destroy() {
        cancelled = true
    }

    /** The ad of this placement loaded; [holder] holds it. */
    class Loaded(val holder: AdHolder) : AdHolder(holder.adConfig, holder.position) {
        override val loadedAd: Any? get() = holder.loadedAd
    }

    /** The placement has no ad: its load failed ([error]) or it may not load at all (null). */
    class Failure(adConfig: AdPlaceConfig, position: Int, val error: LoadAdError?) : AdHolder(adConfig, position)
}

class BannerAdHolder(adConfig: AdPlaceConfig, position: Int) : AdHolder(adConfig, position) {
    var adView: AdView? = null
    override val loadedAd: Any? get() = adView

    override fun destroy() {
        super.destroy()
        adView?.destroy()
        adView = null
    }
}

class NativeAdHolder(adConfig: AdPlaceConfig, position: Int) : AdHolder(adConfig, position) {
    var nativeAd: NativeAd? = null
    override val loadedAd: Any? get() = nativeAd

    override fun destroy() {
        super.destroy()
        nativeAd?.destroy()
        nativeAd = null
    }
}

class InterstitialAdHolder(adConfig: AdPlaceConfig, position: Int) : AdHolder(adConfig, position) {
    var interstitialAd: InterstitialAd? = null
    override val loadedAd: Any? get() = interstitialAd

    override fun destroy() {
        super.destroy()
        interstitialAd = null
    }
}

class AppOpenAdHolder(adConfig: AdPlaceConfig, position: Int) : AdHolder(adConfig, position) {
    var appOpenAd: AppOpenAd? = null
    override val loadedAd: Any? get() = appOpenAd

    override fun destroy() {
        super.destroy()
        appOpenAd = null
    }
}

// Nothing in the app loads rewarded formats yet (the ad SDK stand-in has none); the retry of a
// full-screen ad still tells them apart by these holders.
class RewardedAdHolder(adConfig: AdPlaceConfig, position: Int) : AdHolder(adConfig, position) {
    var rewardedAd: Any? = null
    override val loadedAd: Any? get() = rewardedAd
}

class RewardedInterstitialAdHolder(adConfig: AdPlaceConfig, position: Int) : AdHolder(adConfig, position) {
    var rewardedInterstitialAd: Any? = null
    override val loadedAd: Any? get() = rewardedInterstitialAd
}
