package com.elnetra.base.customviews.ads

import adplace.NativeMediaVisibility
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import placement.NativeAdPlace

/**
 * A native ad layout: subclasses inflate their own slots and hand them here, first to style them
 * for the placement, then to fill them from a loaded native ad.
 */
abstract class BaseNativeView : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    abstract fun bindNativeAdPlace(nativeAdPlace: NativeAdPlace)

    abstract fun setNativeAd(nativeAd: NativeAd)

    /** Small and medium layouts stay out of sight until an ad is set into them. */
    fun setupDefaultSmallMedium() {
        visibility = View.GONE
    }

    /**
     * Styles the slots for the placement: the media slot follows its media visibility, and the
     * badge always shows. Slots a layout lacks are null.
     */
    fun applyNativeAdPlace(
        nativeAdPlace: NativeAdPlace,
        root: View,
        icon: ImageView?,
        cta: Button?,
        primary: TextView?,
        body: TextView?,
        media: View?,
        advertiser: TextView?,
        rating: View?,
        badgeCard: View?,
        badge: TextView?,
    ) {
        media?.visibility = if (nativeAdPlace.mediaVisibility == NativeMediaVisibility.Visible) View.VISIBLE else View.GONE
        badgeCard?.visibility = View.VISIBLE
        badge?.visibility = View.VISIBLE
    }

    /** Fills the slots from [nativeAd], registers them on [nativeAdView] and shows the view. */
    fun setNativeImpl(
        nativeAd: NativeAd,
        nativeAdView: NativeAdView,
        icon: ImageView?,
        cta: Button?,
        primary: TextView?,
        body: TextView?,
        media: View?,
        badge: TextView?,
    ) {
        primary?.text = nativeAd.headline
        body?.text = nativeAd.body
        body?.visibility = if (nativeAd.body.isNullOrEmpty()) View.GONE else View.VISIBLE
        cta?.text = nativeAd.callToAction
        cta?.visibility = if (nativeAd.callToAction.isNullOrEmpty()) View.GONE else View.VISIBLE
        icon?.setImageDrawable(nativeAd.icon?.drawable)
        icon?.visibility = if (nativeAd.icon == null) View.GONE else View.VISIBLE
        nativeAdView.headlineView = primary
        nativeAdView.bodyView = body
        nativeAdView.callToActionView = cta
        nativeAdView.iconView = icon
        nativeAdView.mediaView = media as? MediaView
        nativeAdView.setNativeAd(nativeAd)
        visibility = View.VISIBLE
    }
}

/** The placement's margins around a native layout's content. */
val NativeAdPlace.contentMargins: common.Margins
    get() = common.Margins(marginStart, marginTop, marginEnd, marginBottom)
