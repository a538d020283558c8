/*
 * Shows the second V2 intro page: a cropped background image, an interstitial on first resume when
 * remote config lists page 2, and load or failure logging for its bottom ad placement. The number
 * 2 is written out in the superclass call, in the config check and in launchInterAd, and is held
 * as introductionPosition for preloading and event filtering. A one-time view event is logged on
 * first resume unless IntroV2Activity's destroyed flag is set.
 */
package com.elnetra.featurefirst.introv2

import app.background.BaseFragment
import dagger.hilt.android.AndroidEntryPoint
import ads2.AdHolder
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import com.bumptech.glide.Glide
import com.google.android.play.core.integrity.r_2
import com.elnetra.featurefirst.R
import com.elnetra.featurefirst.databinding.FragmentIntroV2Page2Binding
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import extensions.launchInterAd
import app.fragment.Screen
import app.coroutines.BaseIntroFragment
import app.coroutines.IntroViewModel
import remoteconfig.RemoteConfigRepository as RemoteConfigRepositoryImpl
import tracking.logEvent

@AndroidEntryPoint(BaseFragment::class)
class IntroV2Page2Fragment :
    Hilt_IntroV2Page2Fragment(R.layout.fragment_intro_v2_page_2, 2) {

    /**
     * Page number used for preloading and for matching banner events; the constructor call and
     * showIntroAdIfNeeded use the literal 2 instead of this field.
     */
    val introductionPosition: Int = 2
    override val viewModel: IntroViewModel by activityViewModels()
    override val binding: FragmentIntroV2Page2Binding by r_2.viewBinding(FragmentIntroV2Page2Binding::bind)
    override val screen: Screen = Screen.None
    fun shouldShowBanner(): Boolean = false

    /**
     * Per-instance flag, so the interstitial check and the view event run only on the first
     * resume; a recreated fragment starts at false again.
     */
    private var hasTrackedView = false

    override fun onResume() {
        super.onResume()
        // The page's interstitial, if the config names this page, once it is on screen.
        if (!hasTrackedView) showIntroAdIfNeeded()
        // If IntroV2Activity's flag is set, hasTrackedView stays false, so the next resume tries
        // the interstitial and the event again.
        if (IntroV2Activity.isActivityDestroyed.not() && !hasTrackedView) {
            hasTrackedView = true
            analytics().logEvent("fo_3_intro_in_page_2")
        }
    }

    override fun setupViews() {
        // Loads the page drawable center-cropped into the binding's background view, caches every
        // version on disk and cross-fades it in when the load finishes.
        Glide.with(this)
            .load(R.drawable.bg_intro_2)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(binding.background)
    }

    fun showIntroAdIfNeeded() {
        // introAds is a set of page numbers; with introAds = [1, 2], pages 1 and 2 launch the
        // interstitial and page 3 does not.
        if ((remoteConfigRepository as RemoteConfigRepositoryImpl).appConfig().introAds.contains(2)) {
            actionHandler.launchInterAd(requireActivity(), "introduction_anchored_v2_bottom", 2)
        }
    }

    override fun loadAds() {
        // Preloads the same placement name the interstitial uses, tagged with this page's position
        // and without a media view.
        actionHandler.preloadAd(
            requireActivity(),
            "introduction_anchored_v2_bottom",
            showMediaView = false,
            pagePosition = introductionPosition,
        )
    }

    override fun observeViewModels() {
        super.observeViewModels()
        // The banner flow is shared, so events for other pages or placements are dropped by the
        // position and name check.
        r_2.collectWhenStarted(this, actionHandler.bannerEventsFlow) {
            if (it.position == introductionPosition && it.config().placeName() == "introduction_anchored_v2_bottom") {
                when (it) {
                    is AdHolder.Loaded -> {
                        it.config().logEventAdLoad()
                    }

                    is AdHolder.Failure -> {
                        it.config().logEventAdFailed()
                    }
                }
            }
        }
    }

    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // Reports the insets as consumed without applying any of them, while the V3 activity
        // returns its insets unchanged.
        return WindowInsetsCompat.CONSUMED
    }
}
