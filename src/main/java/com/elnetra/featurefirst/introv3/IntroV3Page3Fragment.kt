/*
 * Shows the third intro page: a cross-faded background image, a continue indicator, and a start
 * link that opens the subscription screen through IntroV3Activity. Unlike the first two pages, it
 * wires tvStart rather than tvNext. Each resume may first show the "intro_v3_bottom" ad for
 * pageIndex 3, then logs a one-time impression. hasLoggedImpression gates both steps. loadAds asks
 * actionHandler to preload that placement for this page, and showPendingAd shows it only when
 * remote config lists page 3.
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
import com.elnetra.featurefirst.databinding.FragmentIntroV3Page3Binding
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.fragment.Screen
import qk.k0_2
import com.elnetra.android.R
import tracking.logEvent
import app.referrer.setOnSafeClickListener
import viewmodel.IntroV3ViewModel

@AndroidEntryPoint(BaseFragment::class)
class IntroV3Page3Fragment : Hilt_IntroV3Page3Fragment(R.layout.fragment_intro_v3_page_3, 7) {
    private val introViewModel by activityViewModels<IntroV3ViewModel>()
    override val binding: FragmentIntroV3Page3Binding by r_2.viewBinding(FragmentIntroV3Page3Binding::bind)
    override val screen = Screen.None
    val pageIndex = 3
    private var hasLoggedImpression = false
    private var hasStarted = false
    
    override val viewModel get() = introViewModel
    fun requireBinding() = binding

    override fun setupViews() {
        Glide.with(this)
            .load(R.drawable.bg_intro_3)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(binding.ivIntroBg)

        // Zero-based position: pageIndex 3 maps to indicator position 2.
        binding.btnContinue.setIndex(2)

        // The safe cast makes the click a no-op when any activity other than IntroV3Activity hosts
        // the page.
        binding.tvStart.setOnSafeClickListener {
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
            // Flipped only after the ad check has used the flag, so the first resume still reaches
            // showPendingAd. With skipIntroEvents true the flag stays false, and the ad check
            // repeats on every resume.
            hasLoggedImpression = true
            analytics.logEvent("fo_3_intro_in_page_3")
        }
    }

    override fun loadAds() {
        actionHandler.preloadAd(
            requireActivity(),
            "intro_v3_bottom",
            false,
            pageIndex = pageIndex
        )
    }

    fun showPendingAd() {
        // Example: pages [3] shows the ad here; an empty pages list shows none on any intro page.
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
