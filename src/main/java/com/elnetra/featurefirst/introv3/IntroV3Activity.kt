/*
 * Hosts the V3 intro as a ViewPager2 that the user cannot swipe, so pages move only when code or
 * the pages' buttons call setCurrentItem. setupViews builds the page list and inserts native
 * full-ad pages when that ad is not blocked and the user is not premium. Interstitial events from
 * adManager flow into onAdLoaded; when skipIntroOnAdClick is on, it jumps to the last page and
 * sets hasAdLoaded, so the next onResume opens the main screen. launch starts the activity in a
 * fresh task with a shortcut target, which targetScreen later hands to the navigators.
 */
package com.elnetra.featurefirst.introv3

import ads2.AdHolder
import app.consent.AdmobManager
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.elnetra.base.BaseApp
import com.elnetra.featurefirst.R
import com.elnetra.featurefirst.databinding.ActivityIntroV3Binding
import dagger.hilt.android.AndroidEntryPoint
import extensions.launchAnchoredAd
import app.fragment.Screen
import viewbinding.viewBinding as activityViewBinding
import helpers.enableAdsOnce
import helpers.markReady
import appconfig.AdConfig
import com.elnetra.base.ui.BaseActivity
import kotlinx.coroutines.launch
import navigation.IntroNavigator
import app.navigation.MainNavigator
import onboarding.IntroV3PageCallback
import onboarding.IntroV3ViewModel
import remoteconfig.RemoteConfigRepository as RemoteConfigRepositoryImpl
import tracking.logEvent

@AndroidEntryPoint(BaseActivity::class)
class IntroV3Activity : Hilt_IntroV3Activity<IntroV3ViewModel, ActivityIntroV3Binding>(R.layout.activity_intro_v3) {

    override val binding: ActivityIntroV3Binding by activityViewBinding { activity ->
        ActivityIntroV3Binding.bind(activity.findViewById(R.id.root_intro_v3))
    }
    override val viewModel: IntroV3ViewModel by viewModels()

    /**
     * Read lazily from the launch intent; a missing extra becomes an empty string, which is still
     * passed to both navigators.
     */
    private val targetScreen by lazy { intent.getStringExtra("KEY_SHORTCUT_TARGET_SCREEN").orEmpty() }

    /**
     * Lazy copy of isAdEnabled(), which returns a constant true, so onSkip launches the anchored
     * ad every time.
     */
    private val shouldShowMainAd by lazy { isAdEnabled() }
    private val isAdEnabled = true

    /**
     * Set by the native full-ad page, so the auto-advance there happens once per activity instance
     * across all native pages.
     */
    var hasShownIntroAd = false
    /**
     * Set by onAdLoaded and never cleared, so every resume after it opens the main screen and logs
     * the get-start events.
     */
    private var hasAdLoaded = false

    companion object {
        /**
         * This lives in the companion, so it outlives one activity instance. It is cleared in
         * onCreate and set in onDestroy, and the native page reads it to skip view tracking.
         */
        var isActivityDestroyed = false

        /** The pages' name for the same flag: their view events stop once it is set. */
        val skipIntroEvents: Boolean get() = isActivityDestroyed

        fun launch(activity: Activity, targetScreenFromShortCut: String) {
            val intent = Intent(activity, IntroV3Activity::class.java).apply {
                // CLEAR_TASK together with NEW_TASK clears any existing task, so this activity
                // becomes the root of a new one.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                putExtras(
                    Bundle().apply {
                        putString("KEY_SHORTCUT_TARGET_SCREEN", targetScreenFromShortCut)
                        putBoolean("KEY_IS_OPEN_FROM_CHANGE_LANGUAGE", true)
                    }
                )
            }
            activity.startActivity(intent)
        }
    }

    fun isAdEnabled(): Boolean {
        return isAdEnabled
    }

    override fun setupViews() {
        // Base pages are 1, 2 and 3. With introItems = [2], 102 is added at index 1, giving [1,
        // 102, 2, 3]. Each position p needs 1 ≤ p ≤ current size + 1, or add throws
        // IndexOutOfBoundsException.
        val introPagePositionsAndIntroduction = mutableListOf(1, 2, 3)
        // introItems goes to the adapter unchanged even when the ad pages are left out of the
        // position list.
        val indexPresences = (remoteConfigRepository as RemoteConfigRepositoryImpl).appConfig().introItems
        if ((adManager as AdmobManager).isAdBlocked("intro_item_v3_full").not() && !purchaseManager.isPremium()) {
            // Native full-ad pages are marked by an offset of 100 and inserted before their configured page
            indexPresences.forEach { position ->
                introPagePositionsAndIntroduction.add(position - 1, position + 100)
            }
        }
        val adapter = IntroV3PagerAdapter(
            supportFragmentManager,
            lifecycle,
            indexPresences,
            introPagePositionsAndIntroduction,
        )
        binding.viewPager.adapter = adapter
        // With swiping off, page changes come only from setCurrentItem calls in this activity and
        // in the pages.
        binding.viewPager.isUserInputEnabled = false
        // A limit equal to the page count makes the pager build every page up front, not just the
        // neighbours of the current one.
        binding.viewPager.offscreenPageLimit = introPagePositionsAndIntroduction.size
        binding.viewPager.registerOnPageChangeCallback(IntroV3PageCallback(this))
    }

    override fun observeFlows() {
        super.observeFlows()
        val interstitialEventsFlow = adManager.interstitialEventsFlow
        // Runs in lifecycleScope, so collection continues while the activity is stopped and ends
        // only at destroy; events of every placement reach onAdLoaded.
        lifecycleScope.launch {
            interstitialEventsFlow.collect {
                onAdLoaded(it)
            }
        }
    }

    override fun onAdLoaded(adHolder: AdHolder) {
        super.onAdLoaded(adHolder)
        // With skipIntroOnAdClick on, every interstitial event shows the welcome toast and jumps
        // to the last page without animation.
        if ((remoteConfigRepository as RemoteConfigRepositoryImpl).appConfig().skipIntroOnAdClick) {
            hasAdLoaded = true
            Toast.makeText(
                this,
                getString(R.string.all_welcome_to_app, getText(R.string.app_name)),
                Toast.LENGTH_LONG,
            ).show()
            goToPage(false)

            // The click event is logged only for the two intro placements and only while the
            // companion flag is false.
            if (!isActivityDestroyed) {
                val placeName = adHolder.config().placeName()
                if (placeName == "intro_v3_bottom" || placeName == "intro_item_v3_full") {
                    analytics().logEvent("fo_3_intro_ad_clicked")
                }
            }
        }
    }

    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // Returns the insets unchanged, while the page fragments report theirs as consumed.
        return windowInsets
    }

    fun onSkip() {
        // onSkip does not move the pager or open the main screen; it only emits the pass-intro
        // event and launches the anchored ad.
        adManager.emitAdEvent(this, "action_pass_intro", false)
        if (shouldShowMainAd) {
            adManager.launchAnchoredAd(this, "anchored_main_bottom")
        }
    }

    /**
     * The pages' Next/Start button: the next page, or from the last page the way out to the main
     * screen (openMainScreen).
     */
    fun navigateToSubscription() {
        // The last index is itemCount - 1. With 5 items, currentItem 4 opens the main screen and
        // currentItem 3 moves to 4; with no adapter the bound is -1, so any page opens the main
        // screen.
        if (binding.viewPager.currentItem >= (binding.viewPager.adapter?.itemCount ?: 0) - 1) {
            openMainScreen(false)
        } else {
            goToNextPage()
        }
    }

    fun goToNextPage() {
        // ViewPager2 clamps an index past the end to the last item, so on the last page this stays
        // put.
        binding.viewPager.setCurrentItem(binding.viewPager.currentItem + 1, true)
    }

    fun goToPage(openNextActivityAfterGoToPage: Boolean) {
        // Needs the adapter set in setupViews to be an IntroV3PagerAdapter, or the cast throws;
        // the Boolean only chooses smooth scrolling.
        binding.viewPager.setCurrentItem(
            (binding.viewPager.adapter as IntroV3PagerAdapter).items.lastIndex, openNextActivityAfterGoToPage,
        )
    }

    fun openMainScreen(shouldAnalyticsLogEvent: Boolean) {
        // Both get-start events are logged together only when the caller asks, as onResume does
        // after an ad event; navigateToSubscription passes false.
        if (shouldAnalyticsLogEvent) {
            analytics().logEvent("fo_3_intro_get_start")
            analytics().logEvent("fo_3_intro_get_start_auto")
        }
        IntroNavigator.openMain(this, targetScreen)
    }

    fun navigateToMain() {
        // Unlike openMainScreen, this path resets the language flag and goes through
        // MainNavigator, replacing the intent and passing the first-open value from AdConfig.
        BaseApp.isLanguageApplied = false
        MainNavigator.openMain(
            activity = this,
            targetScreen = targetScreen,
            replaceNewIntent = true,
            isFirstOpen = AdConfig(appPreferences).isFirstOpen,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Cleared before super.onCreate, so code that runs from the base class's creation already
        // sees false.
        isActivityDestroyed = false
        super.onCreate(savedInstanceState)
        BaseApp.currentScreen = Screen.INTRODUCTION
        // Light-appearance bars mean dark status and navigation bar icons.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = true
        enableAdsOnce(this)
        // markReady runs here and again on every window focus change.
        markReady(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        isActivityDestroyed = true
    }

    override fun onResume() {
        super.onResume()
        if (hasAdLoaded) {
            openMainScreen(true)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on focus gain and focus loss alike.
        markReady(this)
    }
}
