/*
 * Runs the second onboarding flow: a pager whose page list can include full-screen native ad
 * pages, inserted at positions from remote config unless that ad is blocked or the user has
 * purchased. The next button walks the pager and opens the main screen from the last page. The
 * full-ad fragment reads and sets isPendingScroll and calls scrollToLastPage on this activity.
 * When skipIntroOnAdClick is on, an ad click jumps to the last page and sets isAdLoaded, so the
 * next onResume hands off through openMainScreen. A companion instance counter keeps the shared
 * destroyed flag false while any instance is still alive.
 */
package com.elnetra.featurefirst.introv2

import ads2.AdHolder
import ads.loadBannerAd
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.elnetra.base.BaseApp
import com.elnetra.featurefirst.R
import com.elnetra.featurefirst.databinding.ActivityIntroV2Binding
import common.ScreenType
import dagger.hilt.android.AndroidEntryPoint
import introflow.IntroV2PageCallback
import introflow.IntroV2ViewModel
import kotlinx.coroutines.launch
import navigation.IntroNavigator
import app.navigation.MainNavigator
import remoteconfig.RemoteConfigRepository
import tracking.logEvent
import appconfig.AdConfig
import com.elnetra.base.ui.BaseActivity
import ext.enableFullScreen
import ext.hideSystemUi as hideSystemNavigationBars
import viewbinding.viewBinding
import app.referrer.setOnSafeClickListener as setSafeClickListener

@AndroidEntryPoint(BaseActivity::class)
class IntroV2Activity : Hilt_IntroV2Activity<IntroV2ViewModel, ActivityIntroV2Binding>(
    R.layout.activity_intro_v2
) {

    override val binding: ActivityIntroV2Binding by viewBinding { activity ->
        ActivityIntroV2Binding.bind(ActivityCompat.requireViewById<View>(activity, R.id.root_intro_v2))
    }

    override val viewModel: IntroV2ViewModel by viewModels()

    /**
     * Null without the shortcut extra; it is passed unchanged to both navigators.
     */
    private val targetScreen: String? by lazy { intent.getStringExtra("KEY_SHORTCUT_TARGET_SCREEN") }

    /**
     * Only startFromShortcut sets this extra, to true, which makes loadAds preload the main bottom
     * banner.
     */
    private val shouldShowMainBanner: Boolean by lazy {
        intent.getBooleanExtra("KEY_IS_OPEN_FROM_CHANGE_LANGUAGE", false)
    }

    var isAutoScrolled: Boolean = false

    /**
     * Set once the automatic scroll to the last page has been scheduled.
     */
    var isPendingScroll: Boolean = false

    /**
     * Set only when an ad click is handled with skipIntroOnAdClick on; while it is true, every
     * onResume opens the main screen.
     */
    var isAdLoaded: Boolean = false

    val showNativeAd: Boolean = true

    fun navigateNext() {
        navigate()
    }

    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        return windowInsets
    }

    /**
     * No native ad is loaded here, only the interstitial and, when started from a shortcut, the
     * main banner.
     */
    override fun loadAds() {
        adManager().loadInterstitial(this, "action_pass_intro", false)
        // Anchor bottom main
        if (shouldShowMainBanner) adManager().loadBannerAd(this, "anchored_main_bottom")
    }

    override fun setupViews() {
        // Create full page array
        val fullPages = arrayListOf(1, 2, 3)
        val fullPagePositions = (remoteConfig() as RemoteConfigRepository).getIntroductionScreenConfig().fullPagePositions
        // Ad pages are inserted only when the full native ad is not blocked and nothing has been
        // purchased; fullPagePositions is still passed to the adapter either way.
        if (!adManager().isAdBlocked("introduction_item_v2_full")
            && !billing().isPurchased()
        ) {
            // Full ad pages are marked by their position plus 100
            fullPagePositions.forEach {
                // Each position is one-based and is inserted at index position minus 1, in list
                // order, so later positions count the earlier insertions. For example, [2, 4]
                // gives [1, 102, 2, 3] and then [1, 102, 2, 104, 3]. A position greater than the
                // current size plus one makes ArrayList.add throw.
                fullPages.add(it - 1, it + 100)
            }
        }

        // Create adapter for pager
        val adapter = IntroV2PagerAdapter(
            supportFragmentManager,
            lifecycle,
            fullPagePositions,
            fullPages
        )

        // Set views and events
        binding.viewPager.adapter = adapter
        // Keeps every page alive, for example a limit of 4 for [1, 102, 2, 3], so pages are not
        // recreated after scrolling away from them.
        binding.viewPager.offscreenPageLimit = fullPages.size

        //region set views and events
        binding.ivCloseInNativeFull.setSafeClickListener {
            openMainScreen(fromAutoProcess = false)
        }

        binding.tvNext.setSafeClickListener {
            // One-based index of the current page. On the last page it equals itemCount, for
            // example 4 of 4, and the button opens the main screen instead of scrolling.
            val currentPosition = binding.viewPager.currentItem + 1

            when (currentPosition) {
                adapter.itemCount -> openMainScreen(fromAutoProcess = false)

                else -> binding.viewPager.setCurrentItem(binding.viewPager.currentItem + 1, true)
            }
        }

        // Registered after the adapter is set; the callback gets the adapter and both page lists.
        binding.viewPager.registerOnPageChangeCallback(
            IntroV2PageCallback(this, adapter, fullPages, fullPagePositions)
        )

        binding.indicator.setViewPager(binding.viewPager)
        //endregion
    }

    override fun onAdClicked(adHolder: AdHolder) {
        super.onAdClicked(adHolder)
        // The ad key is not checked here, so any ad click that reaches this handler triggers the
        // skip while the config flag is on.
        if ((remoteConfig() as RemoteConfigRepository).getIntroductionScreenConfig().skipIntroOnAdClick) {
            isAdLoaded = true

            // Show welcome toast
            Toast.makeText(this, getString(R.string.all_welcome_to_app, getText(R.string.app_name)), Toast.LENGTH_LONG).show()

            // Set current page
            scrollToLastPage(false)

            // Log event
            if (isActivityDestroyed.not()) {
                // currentItem is read after scrollToLastPage has been called, so the page number
                // reflects the pager after that request. For example, index 1 gives
                // fo_3_intro_ad_clicked_2.
                when (adHolder.adConfig.key) {
                    "introduction_anchored_v2_bottom" -> logEvent(analytics(), "fo_3_intro_ad_clicked_${binding.viewPager.currentItem + 1}")
                    "introduction_item_v2_full" -> logEvent(analytics(), "fo_3_intro_ad_clicked_full")
                }
            }
        }
    }

    override fun observeFlows() {
        super.observeFlows()
        val interstitialEvents = adManager().interstitialEvents
        lifecycleScope.launch {
            interstitialEvents.collect { }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Counts live instances, so the onDestroy of an older instance cannot set the flag while a
        // newer one exists.
        liveInstanceCount++
        isActivityDestroyed = false

        if (isActivityDestroyed.not()) logEvent(analytics(), "fo_3_intro_open")

        BaseApp.currentScreen = ScreenType.INTRODUCTION

        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = true

        enableFullScreen()
        hideSystemNavigationBars()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        hideSystemNavigationBars()
    }

    override fun onResume() {
        super.onResume()
        // Coming back from a clicked ad lands here with isAdLoaded set, which opens the main
        // screen without user input.
        if (isAdLoaded) openMainScreen(fromAutoProcess = true)
    }

    fun openMainScreen(fromAutoProcess: Boolean) {
        // The auto-start events are logged only for the call from onResume; the close and next
        // buttons pass false.
        if (fromAutoProcess) {
            logEvent(analytics(), "fo_3_intro_get_start")
            logEvent(analytics(), "fo_3_intro_get_start_auto")
        }
        IntroNavigator.start(this, targetScreen)
    }

    private fun navigate() {
        // Clears the language-applied flag and passes the first-open state stored in AdConfig to
        // MainNavigator.
        BaseApp.isLanguageApplied = false
        val isFirstOpen = AdConfig(appPreferences).isFirstOpen
        MainNavigator.start(this, targetScreen, true, isFirstOpen)
    }

    override fun onDestroy() {
        super.onDestroy()
        // In a shortcut restart the new instance can be created before the old one is destroyed.
        // The count goes from 1 to 2, the old onDestroy brings it back to 1, and the flag stays
        // false.
        liveInstanceCount--
        isActivityDestroyed = liveInstanceCount <= 0
    }

    fun scrollToLastPage(isWaitingForAutoNextPage: Boolean) {
        // Targets pages.size minus 1 of the adapter, and the cast throws if a different adapter
        // type is set. Passing true smooth-scrolls, passing false jumps.
        binding.viewPager.setCurrentItem((binding.viewPager.adapter as IntroV2PagerAdapter).pages.size - 1, isWaitingForAutoNextPage)
    }

    companion object {

        var isActivityDestroyed = false

        /**
         * Private, and changed only in onCreate and onDestroy.
         */
        private var liveInstanceCount = 0

        fun startFromShortcut(activity: Activity, targetScreenFromShortCut: String) {
            val intent = Intent(activity, IntroV2Activity::class.java)
            // NEW_TASK with CLEAR_TASK discards the existing task, so this screen becomes the only
            // activity in a fresh task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            val bundle = Bundle()
            bundle.putString("KEY_SHORTCUT_TARGET_SCREEN", targetScreenFromShortCut)
            bundle.putBoolean("KEY_IS_OPEN_FROM_CHANGE_LANGUAGE", true)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
}
