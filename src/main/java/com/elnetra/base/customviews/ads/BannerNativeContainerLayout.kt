package com.elnetra.base.customviews.ads

import adconfig.AdFormat
import ads2.AdPlaceConfig
import ads2.BannerAdHolder
import ads2.NativeAdHolder
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import app.adstate.BannerAdUiResource
import app.adstate.NativeAdUiResource

/**
 * The container a screen keeps for one banner or native placement: it takes the placement's
 * size while the ad loads and then holds the loaded banner view or native ad view.
 */
class BannerNativeContainerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /** The index within its placement of the native ad this container shows in a native cycle. */
    var subPlaceLevel: Int = 0

    /** Reserves the placement's height, so the screen does not jump when the ad arrives. */
    fun setAdSize(config: AdPlaceConfig) {
        val heightDp = if (config.format == AdFormat.Banner) BANNER_HEIGHT_DP else NATIVE_HEIGHT_DP
        minimumHeight = (heightDp * resources.displayMetrics.density).toInt()
    }

    fun bindBanner(uiResource: BannerAdUiResource) {
        val adView = (uiResource.holder as? BannerAdHolder)?.adView ?: return
        (adView.parent as? ViewGroup)?.removeView(adView)
        removeAllViews()
        addView(adView)
    }

    fun bindNative(uiResource: NativeAdUiResource) {
        val nativeAd = (uiResource.holder as? NativeAdHolder)?.nativeAd ?: return
        removeAllViews()
        val view = NativeSmallView(context)
        addView(view)
        view.setNativeAd(nativeAd)
    }

    /** The native-after-interstitial cycle binds its ad through this name. */
    fun bindNativeAd(uiResource: NativeAdUiResource) = bindNative(uiResource)

    companion object {
        const val BANNER_HEIGHT_DP = 50
        const val NATIVE_HEIGHT_DP = 72
    }
}
