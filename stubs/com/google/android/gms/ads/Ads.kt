// Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served by any registry): requests,
// errors, paid values, banners and the callbacks the app hands in. No ad server is reached: every
// load ends in the SDK's no-fill failure, delivered later on the main thread as the SDK does.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

/** Posts [block] to the main thread, as the SDK delivers every load result. */
internal fun deliverOnMain(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}

/** The SDK's answer when no ad is available for a request. */
internal fun noFillError() = LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", MobileAds.ERROR_DOMAIN, null)

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }

    companion object {
        const val ERROR_CODE_INTERNAL_ERROR = 0
        const val ERROR_CODE_INVALID_REQUEST = 1
        const val ERROR_CODE_NETWORK_ERROR = 2
        const val ERROR_CODE_NO_FILL = 3
    }
}

open class AdError(val code: Int, val message: String, val domain: String, val cause: AdError? = null) {
    override fun toString() = "AdError(code=$code, message=$message, domain=$domain)"
}

class LoadAdError(code: Int, message: String, domain: String, cause: AdError?) : AdError(code, message, domain, cause) {
    /** No server answered, so there is no response to describe. */
    val responseInfo: ResponseInfo? get() = null
}

class AdValue private constructor(val precisionType: Int, val currencyCode: String, val valueMicros: Long)

class AdapterResponseInfo(val adapterClassName: String, val adSourceName: String)

class ResponseInfo(val loadedAdapterResponseInfo: AdapterResponseInfo?)

fun interface OnPaidEventListener {
    fun onPaidEvent(adValue: AdValue)
}

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
    open fun onAdImpression() {}
    open fun onAdClicked() {}
    open fun onAdOpened() {}
    open fun onAdClosed() {}
}

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(error: AdError) {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdImpression() {}
    open fun onAdClicked() {}
}

abstract class AdLoadCallback<AdT> {
    open fun onAdLoaded(ad: AdT) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField val BANNER = AdSize(320, 50)
        @JvmField val MEDIUM_RECTANGLE = AdSize(300, 250)

        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width, 50)
    }
}

/** A banner view. Loading it asks no server, so its listener hears no-fill and the view stays empty. */
class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var adUnitId: String = ""
    var adSize: AdSize? = null
    var adListener: AdListener? = null
    var onPaidEventListener: OnPaidEventListener? = null
    var isLoading = false
        private set

    fun loadAd(request: AdRequest) {
        isLoading = true
        deliverOnMain {
            isLoading = false
            adListener?.onAdFailedToLoad(noFillError())
        }
    }

    fun pause() {}
    fun resume() {}
    fun destroy() {
        adListener = null
        removeAllViews()
    }
}

/** Loads native ads. It asks no server, so its AdListener hears no-fill and no native ad arrives. */
class AdLoader private constructor(private val listener: AdListener?) {
    var isLoading = false
        private set

    fun loadAd(request: AdRequest) {
        isLoading = true
        deliverOnMain {
            isLoading = false
            listener?.onAdFailedToLoad(noFillError())
        }
    }

    class Builder(context: Context, adUnitId: String) {
        private var listener: AdListener? = null
        fun forNativeAd(onLoaded: com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener) = this
        fun withAdListener(adListener: AdListener) = apply { listener = adListener }
        fun build() = AdLoader(listener)
    }
}

object MobileAds {
    const val ERROR_DOMAIN = "com.google.android.gms.ads"

    /** Initialisation has no adapters to start, so it completes at once with an empty status map. */
    @JvmStatic
    fun initialize(context: Context, listener: com.google.android.gms.ads.initialization.OnInitializationCompleteListener?) {
        deliverOnMain {
            listener?.onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus(emptyMap()))
        }
    }
}
