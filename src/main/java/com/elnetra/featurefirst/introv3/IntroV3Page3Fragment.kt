package com.elnetra.featurefirst.introv3

import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import app.coroutines.BaseIntroFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.play.core.integrity.r_2
import com.elnetra.featurefirst.databinding.FragmentIntroV3Page3Binding
import annotations.m_2
import app.fragment.Screen
import qk.k0_2
import resources.R
import tracking.logEvent
import ui.setOnSafeClickListener
import viewmodel.IntroV3ViewModel

class IntroV3Page3Fragment : BaseIntroFragment(R.layout.fragment_intro_v3_page_3, 7) {
    private val introViewModel by activityViewModels<IntroV3ViewModel>()
    private val binding by r_2.v(FragmentIntroV3Page3Binding::bind)
    override val navigationMode = Screen.None
    override val pageIndex = 3
    private var hasLoggedImpression = false
    private var hasStarted = false
    
    override fun getViewModel() = introViewModel
    override fun requireBinding() = binding

    override fun setupImages() {
        Glide.with(this)
            .load(R.drawable.bg_intro_3)
            .s()
            .g()
            .e(m_2.a)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(binding.ivIntroBg)

        // The button index is pageIndex minus one, so page 3 passes 2.
        binding.btnContinue.setIndex(2)

        // Unlike pages 1 and 2, this page uses tvStart. The safe cast makes the click do nothing
        // without an IntroV3Activity host.
        binding.tvStart.setOnSafeClickListener {
            (activity as? IntroV3Activity)?.navigateToSubscription()
        }
    }

    override fun isSwipeEnabled() = false

    override fun onApplyWindowInsets(
        v: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        return WindowInsetsCompat.CONSUMED
    }

    override fun onResume() {
        super.onResume()
        // Log the page impression only once
        if (!IntroV3Activity.skipIntroEvents && !hasLoggedImpression) {
            // The flag is kept per fragment instance, so returning to this page does not log
            // again. While skipIntroEvents is set, the flag stays false and a later resume may
            // log.
            hasLoggedImpression = true
            analytics.logEvent("fo_3_intro_in_page_3")
        }
    }

    override fun preloadAds() {
        actionHandler.preloadAd(
            requireActivity(),
            "intro_v3_bottom",
            false,
            pageIndex = pageIndex
        )
    }

    override fun showPendingAd() {
        // Only pages named in the remote config show the pending ad; an empty list shows none,
        // while preloadAds still runs unconditionally.
        if (remoteConfig.introductionScreenConfig.pages.contains(pageIndex)) {
            k0_2.Q(
                actionHandler,
                requireActivity(),
                "intro_v3_bottom",
                pageIndex
            )
        }
    }

    override fun onViewCreatedObservers() {
        super.onViewCreatedObservers()

        r_2.i(this, actionHandler.bannerEventsFlow) { }
    }
}
