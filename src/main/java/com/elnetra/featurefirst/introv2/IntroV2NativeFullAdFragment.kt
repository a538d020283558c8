/*
 * Hosts one full-screen native ad page of the second onboarding flow and loads the ad under its
 * key at the introductionPosition argument. On resume it can schedule the activity's one-time
 * automatic scroll to the last page, guarded by the activity's isPendingScroll. It also logs a
 * page impression at most once per fragment instance. A click on its own ad advances the pager by
 * one page unless it is already on the last page.
 */
package com.elnetra.featurefirst.introv2

import app.background.BaseFragment
import dagger.hilt.android.AndroidEntryPoint
import ads2.AdHolder
import ads.loadNativeAd
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.play.core.integrity.r_2
import com.elnetra.featurefirst.R
import com.elnetra.featurefirst.databinding.FragmentIntroV2NativeFullAdBinding
import app.fragment.FragmentArgumentDelegate
import common.ScreenType
import introflow.BaseNativeAdFragment
import introflow.IntroV2ViewModel
import kotlinx.coroutines.launch
import remoteconfig.RemoteConfigRepository
import tracking.logEvent

@AndroidEntryPoint(BaseFragment::class)
class IntroV2NativeFullAdFragment : Hilt_IntroV2NativeFullAdFragment(
    R.layout.fragment_intro_v2_native_full_ad, 0
) {
    /**
     * Both values come from the fragment arguments through the delegate; introductionPosition
     * identifies this ad slot for loading, refreshing and matching clicks.
     */
    val introductionPosition: Int by FragmentArgumentDelegate()
    val pagePosition: Int by FragmentArgumentDelegate()
    /**
     * Keeps the impression event to a single log per fragment instance, however often it resumes.
     */
    var hasTrackedImpression = false

    override val viewModel: IntroV2ViewModel by activityViewModels()

    override val screen: ScreenType = ScreenType.None

    override val binding: FragmentIntroV2NativeFullAdBinding by r_2.viewBinding { fragment ->
        FragmentIntroV2NativeFullAdBinding.bind(fragment.requireView())
    }

    fun isAutoLoadEnabled(): Boolean {
        return false
    }

    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // Consumes the insets, so the views of this page receive none.
        return WindowInsetsCompat.CONSUMED
    }

    override fun observeViewModels() {
        super.observeViewModels()
        // Every native ad event is discarded; collection runs only while the fragment is started.
        r_2.collectWhenStarted(this, adManager().nativeAdEvents) { }
    }

    override fun loadAds() {
        adManager().loadNativeAd(requireActivity(), "introduction_item_v2_full", introductionPosition)
    }

    override fun onResume() {
        super.onResume()

        with(requireActivity() as IntroV2Activity) {
            // isPendingScroll is set before launching, so later resumes of this or any other
            // full-ad page do not schedule the scroll again.
            if ((remoteConfig() as RemoteConfigRepository).getIntroductionScreenConfig().autoScrollToLastPage && (isPendingScroll.not())) {
                isPendingScroll = true
                // Launched in the activity's lifecycleScope, because the with block makes the
                // activity the nearest receiver.
                lifecycleScope.launch {
                    scrollToLastPage(isWaitingForAutoNextPage = true)
                }
            }
        }

        if (IntroV2Activity.isActivityDestroyed.not() && hasTrackedImpression.not()) {
            hasTrackedImpression = true
            // The event name embeds pagePosition; for example, 2 gives fo_3_intro_in_page_full_2.
            logEvent(analytics(), "fo_3_intro_in_page_full_$pagePosition")
        }
    }

    fun reloadAd() {
        adManager().refreshNativeAd(requireActivity(), "introduction_item_v2_full", false, introductionPosition)
    }

    fun onAdClicked(adHolder: AdHolder) {

        // Both the key and introductionPosition must match, so clicks on another full-ad page's ad
        // are ignored here.
        if (adHolder.adConfig.key == "introduction_item_v2_full" && adHolder.position == introductionPosition) {
            with(requireActivity() as IntroV2Activity) {
                // If page is not the last page, go to the next one.
                if (binding.viewPager.currentItem + 1 < binding.viewPager.adapter!!.itemCount) {
                    binding.viewPager.setCurrentItem(binding.viewPager.currentItem + 1, true)
                }
            }
        }
    }

    companion object
}
