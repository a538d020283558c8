/*
 * Shows a native full-screen ad page inside the V3 intro pager, at the position given in its
 * fragment arguments. On first resume it launches the intro_item_v3_full interstitial for that
 * position and, when the config enables native full pages and the activity has not done so yet,
 * moves the pager on one page. It logs a page-view event numbered from pagePosition, preloads the
 * same placement and watches the banner flow; a Loaded event for its placement and position logs
 * the load and also advances the pager. It needs its host to be IntroV3Activity, since it casts
 * requireActivity() for config and navigation.
 */
package com.elnetra.featurefirst.introv3

import app.background.BaseFragment
import dagger.hilt.android.AndroidEntryPoint
import ads2.AdHolder
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.play.core.integrity.r_2
import com.elnetra.featurefirst.R
import com.elnetra.featurefirst.databinding.FragmentIntroV3NativeFullAdBinding
import extensions.launchInterAd
import app.fragment.FragmentArgumentDelegate
import app.fragment.Screen
import app.coroutines.BaseIntroFragment
import kotlinx.coroutines.launch
import onboarding.IntroV3ViewModel
import remoteconfig.RemoteConfigRepository as RemoteConfigRepositoryImpl
import tracking.logEvent

@AndroidEntryPoint(BaseFragment::class)
class IntroV3NativeFullAdFragment :
    Hilt_IntroV3NativeFullAdFragment(
        R.layout.fragment_intro_v3_native_full_ad,
        4,
    ) {

    override val binding: FragmentIntroV3NativeFullAdBinding by r_2.viewBinding(FragmentIntroV3NativeFullAdBinding::bind)

    /**
     * Both positions come from the fragment arguments through FragmentArgumentDelegate;
     * introductionPosition keys the ad calls and the event filter, while pagePosition is used only
     * in the view event name.
     */
    var introductionPosition: Int by FragmentArgumentDelegate()
    override val viewModel: IntroV3ViewModel by activityViewModels()
    override val screen: Screen = Screen.None
    fun shouldShowBanner(): Boolean = false

    var pagePosition: Int by FragmentArgumentDelegate()

    private var hasTrackedView = false

    override fun onResume() {
        super.onResume()
        // Unlike the V2 pages, there is no introAds check here, so the interstitial launch is
        // attempted on every first resume.
        if (!hasTrackedView) showIntroAdIfNeeded()
        val activity = (requireActivity() as IntroV3Activity)
        // hasShownIntroAd lives on the activity, so only the first native page resumed with the
        // flag enabled advances the pager this way.
        if ((activity.remoteConfigRepository as RemoteConfigRepositoryImpl).appConfig().introNativeFullEnabled &&
            !activity.hasShownIntroAd
        ) {
            activity.hasShownIntroAd = true
            activity.lifecycleScope.launch {
                activity.goToNextPage()
            }
        }

        if (IntroV3Activity.isActivityDestroyed.not() && !hasTrackedView) {
            hasTrackedView = true
            // The event number is pagePosition + 1, so pagePosition 1 logs fo_3_intro_in_page_2.
            analytics().logEvent("fo_3_intro_in_page_${pagePosition + 1}")
        }
    }

    fun onAdShown(adHolder: AdHolder) {
        // Repeats the placement and position check of the collector, so a Loaded event from
        // another native page's position never advances this one.
        if (adHolder.config().placeName() == "intro_item_v3_full" &&
            adHolder.position == introductionPosition
        ) {
            (requireActivity() as IntroV3Activity).goToNextPage()
        }
    }

    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // Reports the insets as consumed, like the V2 pages, while the host activity returns them
        // unchanged.
        return WindowInsetsCompat.CONSUMED
    }

    fun showIntroAdIfNeeded() {
        actionHandler.launchInterAd(requireActivity(), "intro_item_v3_full", introductionPosition)
    }

    override fun loadAds() {
        actionHandler.preloadAd(
            activity = requireActivity(),
            placeName = "intro_item_v3_full",
            showMediaView = false,
            pagePosition = introductionPosition,
        )
    }

    override fun observeViewModels() {
        super.observeViewModels()
        r_2.collectWhenStarted(this, actionHandler.bannerEventsFlow) {
            // Only this page's events pass; on Loaded the page logs the load first and then
            // advances the pager through onAdShown.
            if (it.position == introductionPosition && it.config().placeName() == "intro_item_v3_full") {
                when (it) {
                    is AdHolder.Loaded -> {
                        it.config().logEventAdLoad()
                        // The page's ad is in its container now.
                        onAdShown(it)
                    }

                    is AdHolder.Failure -> {
                        it.config().logEventAdFailed()
                    }
                }
            }
        }
    }

    companion object
}
