/*
 * Shows the first intro page: a cross-faded background image, a continue indicator, and a next
 * link that hands off to the subscription screen through IntroV3Activity. Each resume may first
 * show the "intro_v3_bottom" ad for pageIndex 1, and only then logs a one-time impression.
 * hasLoggedImpression limits both steps to the first visit. loadAds asks actionHandler to preload
 * that same placement for this page, and showPendingAd uses remote config to decide whether it is
 * shown.
 */
package com.elnetra.featurefirst.introv3

import app.background.BaseFragment
import dagger.hilt.android.AndroidEntryPoint
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import app.coroutines.BaseIntroFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.play.core.integrity.r_2
import com.elnetra.featurefirst.databinding.FragmentIntroV3Page1Binding
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.fragment.Screen
import qk.k0_2
import com.elnetra.android.R
import tracking.logEvent
import app.referrer.setOnSafeClickListener
import viewmodel.IntroV3ViewModel

@AndroidEntryPoint(BaseFragment::class)
class IntroV3Page1Fragment : Hilt_IntroV3Page1Fragment(R.layout.fragment_intro_v3_page_1, 5) {
    private val introViewModel by activityViewModels<IntroV3ViewModel>()
    override val binding: FragmentIntroV3Page1Binding by r_2.viewBinding(FragmentIntroV3Page1Binding::bind)
    override val screen = Screen.None
    val pageIndex = 1
    private var hasLoggedImpression = false

    override val viewModel get() = introViewModel
    fun requireBinding() = binding
    
    override fun setupViews() {
        Glide.with(this)
            .load(R.drawable.bg_intro_1)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(binding.ivIntroBg)

        // Indicator positions are zero-based, so pageIndex 1 maps to position 0.
        binding.btnContinue.setIndex(0)

        // The safe cast means a click does nothing when any activity other than IntroV3Activity
        // hosts the page.
        binding.tvNext.setOnSafeClickListener {
            (activity as? IntroV3Activity)?.navigateToSubscription()
        }
    }

    fun isSwipeEnabled() = false

    override fun onApplyWindowInsets(
        v: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        return WindowInsetsCompat.CONSUMED
    }

    override fun onResume() {
        super.onResume()
        // The page's ad, if the config names this page, once it is on screen.
        if (!hasLoggedImpression) showPendingAd()
        // Log the page impression only once
        if (!IntroV3Activity.skipIntroEvents && !hasLoggedImpression) {
            // The ad check above reads this flag before it is set here; reversing the order would
            // skip the ad on the first resume. While skipIntroEvents is true this line is never
            // reached, so the flag stays false and showPendingAd runs on every resume.
            hasLoggedImpression = true
            analytics.logEvent("fo_3_intro_in_page_1")
        }
    }

    override fun loadAds() {
        actionHandler.preloadAd(requireActivity(), "intro_v3_bottom", false, pageIndex = pageIndex)
    }

    fun showPendingAd() {
        // Example: with config pages [1, 3] this page shows the ad; with [2] it shows nothing.
        if (remoteConfig.getIntroductionScreenConfig().pages.contains(pageIndex)) {
            k0_2.loadAd(
                actionHandler,
                requireActivity(),
                "intro_v3_bottom",
                pageIndex
            )
        }
    }
    
    override fun observeViewModels() {
        super.observeViewModels()
        r_2.collectWhenStarted(this, actionHandler.bannerEventsFlow) { }
    }
}
