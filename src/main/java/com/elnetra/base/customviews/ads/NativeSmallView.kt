/*
 * Small native ad view that inflates gnt_small into itself on first use and gathers its ad
 * children into a NativeSmallBinding. It mirrors NativeSmallIconRightView except that its layout
 * has no layout_content. Binding a NativeAdPlace therefore only styles the views through the base
 * class and applies no margins. setNativeAd forwards a loaded NativeAd with nativeAdView as its
 * container.
 */
package com.elnetra.base.customviews.ads

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.viewbinding.ViewBindings
import com.elnetra.base.databinding.NativeSmallBinding
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.textview.MaterialTextView
import com.elnetra.base.R
import placement.NativeAdPlace

class NativeSmallView : BaseNativeView {

    /**
     * All three constructors end in the same base default setup, whichever one the inflater or
     * code calls.
     */
    constructor(context: Context) : super(context) {
        setupDefaultSmallMedium()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupDefaultSmallMedium()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        setupDefaultSmallMedium()
    }

    //--------------------------------------------------------------------------
    // binding
    //--------------------------------------------------------------------------
    private val bindingLazy: Lazy<NativeSmallBinding> = lazy { inflateBinding(this) }
    /**
     * The lazy delegate means inflation happens once, on the first call that reads a view.
     */
    private val binding: NativeSmallBinding get() = bindingLazy.value

    override fun bindNativeAdPlace(nativeAdPlace: NativeAdPlace) {
        // The three nulls are base parameters with no matching view in gnt_small. The ad badge is
        // passed twice, once as its card and once as its text.
        super.applyNativeAdPlace(
            nativeAdPlace,
            this,
            binding.icon,
            binding.cta,
            binding.primary,
            binding.body,
            null,
            null,
            null,
            binding.cvAdBadge,
            binding.adBadge
        )
    }

    override fun setNativeAd(nativeAd: NativeAd) {
        // Passes nativeAdView as the ad container together with the icon, cta, primary and body
        // views. The null fills a slot for a view gnt_small does not have.
        super.setNativeImpl(
            nativeAd,
            binding.nativeAdView,
            binding.icon,
            binding.cta,
            binding.primary,
            binding.body,
            null,
            binding.adBadge
        )
    }

    companion object {

        /**
         * JvmStatic lets Java callers use this as a static method, in addition to calling it
         * through the companion.
         */
        @JvmStatic
        fun inflateBinding(view: NativeSmallView): NativeSmallBinding {
            val inflater = LayoutInflater.from(view.context)
            // The layout is attached directly to this view, so the view becomes the root of
            // everything looked up below.
            inflater.inflate(R.layout.gnt_small, view)

            val adBadgeId = R.id.ad_badge
            // Each required child is searched for in the view's subtree. If one is absent, the
            // NullPointerException names its ID by resource name, so a layout change that removes
            // one of these IDs fails on first use.
            val adBadgeView = ViewBindings.findChildViewById<MaterialTextView>(view, adBadgeId) ?: let {
                val missingId = view.resources.getResourceName(adBadgeId)
                throw NullPointerException("Missing required view with ID: $missingId")
            }

            val bodyId = R.id.body
            val bodyView = ViewBindings.findChildViewById<MaterialTextView>(view, bodyId) ?: let {
                val missingId = view.resources.getResourceName(bodyId)
                throw NullPointerException("Missing required view with ID: $missingId")
            }

            val ctaId = R.id.cta
            val ctaView = ViewBindings.findChildViewById<MaterialButton>(view, ctaId) ?: let {
                val missingId = view.resources.getResourceName(ctaId)
                throw NullPointerException("Missing required view with ID: $missingId")
            }

            val cvAdBadgeId = R.id.cv_ad_badge
            val cvAdBadgeView = ViewBindings.findChildViewById<MaterialCardView>(view, cvAdBadgeId) ?: let {
                val missingId = view.resources.getResourceName(cvAdBadgeId)
                throw NullPointerException("Missing required view with ID: $missingId")
            }

            val iconId = R.id.icon
            val iconView = ViewBindings.findChildViewById<ShapeableImageView>(view, iconId) ?: let {
                val missingId = view.resources.getResourceName(iconId)
                throw NullPointerException("Missing required view with ID: $missingId")
            }

            val nativeAdViewId = R.id.native_ad_view
            val nativeAdViewView = ViewBindings.findChildViewById<NativeAdView>(view, nativeAdViewId) ?: let {
                val missingId = view.resources.getResourceName(nativeAdViewId)
                throw NullPointerException("Missing required view with ID: $missingId")
            }

            val primaryId = R.id.primary
            val primaryView = ViewBindings.findChildViewById<MaterialTextView>(view, primaryId) ?: let {
                val missingId = view.resources.getResourceName(primaryId)
                throw NullPointerException("Missing required view with ID: $missingId")
            }

            // The argument order must match NativeSmallBinding's constructor: the root first, then
            // the children sorted alphabetically by ID.
            return NativeSmallBinding(
                view,
                adBadgeView,
                bodyView,
                ctaView,
                cvAdBadgeView,
                iconView,
                nativeAdViewView,
                primaryView
            )
        }

    }

}
