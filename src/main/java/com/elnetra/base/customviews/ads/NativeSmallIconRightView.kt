/*
 * Small native ad view with the icon on the right. On first use it inflates gnt_small_icon_right
 * into itself and collects the child views into a NativeSmallIconRightBinding. bindNativeAdPlace
 * passes those views to the base class to be styled from a NativeAdPlace and then applies the
 * place's content margins. setNativeAd hands a loaded NativeAd and the same views to the base
 * class for display. Whichever of the two methods runs first triggers the inflation.
 */
package com.elnetra.base.customviews.ads

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewbinding.ViewBindings
import com.elnetra.base.databinding.NativeSmallIconRightBinding
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.textview.MaterialTextView
import com.elnetra.base.R
import common.ViewMargins
import placement.NativeAdPlace

class NativeSmallIconRightView : BaseNativeView {

    /**
     * Each constructor forwards to the matching base constructor and then applies the base class's
     * default small/medium setup.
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
    private val bindingLazy: Lazy<NativeSmallIconRightBinding> = lazy { inflateBinding(this) }
    /**
     * The first read inflates the layout through inflateBinding, and later reads reuse the same
     * binding, so the layout is added to the view only once.
     */
    private val binding: NativeSmallIconRightBinding get() = bindingLazy.value

    override fun bindNativeAdPlace(nativeAdPlace: NativeAdPlace) {
        // This view is passed as the container here. The three nulls fill base parameters for
        // views this layout does not contain.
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
        val lp = binding.layoutContent.layoutParams
        // The cast throws ClassCastException unless the parent of layout_content supplies
        // MarginLayoutParams.
        ViewMargins.applyMargins(lp as ViewGroup.MarginLayoutParams, nativeAdPlace.contentMargins)
    }

    override fun setNativeAd(nativeAd: NativeAd) {
        // Here nativeAdView is passed as the container instead of this view. The single null fills
        // a slot for a view the layout lacks.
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

        @JvmStatic
        fun inflateBinding(view: NativeSmallIconRightView): NativeSmallIconRightBinding {
            val inflater = LayoutInflater.from(view.context)
            // With a non-null root, inflate attaches the layout's views under this view, so the
            // lookups below search its subtree.
            inflater.inflate(R.layout.gnt_small_icon_right, view)

            val adBadgeId = R.id.ad_badge
            // A missing ID fails fast. getResourceName turns the ID into its full name, such as
            // com.elnetra.base:id/ad_badge, for the exception message.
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

            val layoutContentId = R.id.layout_content
            // layout_content exists only in this variant, and bindNativeAdPlace needs it to apply
            // the content margins.
            val layoutContentView = ViewBindings.findChildViewById<LinearLayoutCompat>(view, layoutContentId) ?: let {
                val missingId = view.resources.getResourceName(layoutContentId)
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

            // The view itself is the binding's root, followed by the children in the order the
            // binding's constructor expects.
            return NativeSmallIconRightBinding(
                view,
                adBadgeView,
                bodyView,
                ctaView,
                cvAdBadgeView,
                iconView,
                layoutContentView,
                nativeAdViewView,
                primaryView
            )
        }
    }
}
