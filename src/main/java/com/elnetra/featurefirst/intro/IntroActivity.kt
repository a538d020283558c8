/*
 * Runs an onboarding pager that moves forward only through setCurrentItem calls, with a bottom
 * native ad that is loaded and shown as soon as ads load. A click on that ad sets isAdReady and
 * jumps to the last page. When the activity resumes after that click, it hands off to
 * IntroNavigator through openMainScreen. Intent extras are read lazily and decide the navigation
 * target and whether the main bottom banner is preloaded. A companion flag, shared by all
 * instances, gates some analytics events.
 */
package com.elnetra.featurefirst.intro

import ads2.AdHolder
import ads.displayNativeAd
import ads.loadBannerAd
import ads.loadNativeAd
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
import com.elnetra.featurefirst.databinding.ActivityIntroBinding
import common.ScreenType
import dagger.hilt.android.AndroidEntryPoint
import intropage.IntroPageChangeCallback
import app.coroutines.IntroViewModel
import kotlinx.coroutines.launch
import navigation.IntroNavigator
import app.navigation.MainNavigator
import remoteconfig.RemoteConfigRepository
import tracking.logEvent
import appconfig.AdConfig
import com.elnetra.base.ui.BaseActivity
import ext.hideSystemUi as hideSystemNavigationBars
import viewbinding.viewBinding
import app.referrer.gone

@AndroidEntryPoint(BaseActivity::class)
class IntroActivity : Hilt_IntroActivity<IntroViewModel, ActivityIntroBinding>(
    R.layout.activity_intro
) {

    /**
     * Binds to the root_intro view; requireViewById throws if the layout lacks it.
     */
    override val binding: ActivityIntroBinding by viewBinding { activity ->
        ActivityIntroBinding.bind(ActivityCompat.requireViewById<View>(activity, R.id.root_intro))
    }

    override val viewModel: IntroViewModel by viewModels()

    /**
     * Null when the activity was started without the shortcut extra; it is passed on unchanged to
     * both navigators.
     */
    private val targetScreen: String? by lazy { intent.getStringExtra("KEY_SHORTCUT_TARGET_SCREEN") }

    /**
     * False unless the extra is present; startFromShortcut always sets it to true, which makes
     * loadAds preload the main bottom banner.
     */
    private val shouldShowMainBanner: Boolean by lazy {
        intent.getBooleanExtra("KEY_IS_OPEN_FROM_CHANGE_LANGUAGE", false)
    }

    /**
     * Set only by a click on the bottom native ad; while it is true, every onResume opens the main
     * screen.
     */
    var isAdReady: Boolean = false
    var isBackPressedEnabled: Boolean = false

    val showNativeAd: Boolean = true

    /**
     * Returns the insets untouched, so no padding for system bars is applied here.
     */
    override fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        return windowInsets
    }

    /**
     * The native ad is loaded and, because showNativeAd is a constant true, displayed right away
     * under the same key.
     */
    override fun loadAds() {
        adManager().loadNativeAd(this, "introduction_anchored_bottom")
        adManager().loadInterstitial(this, "action_pass_intro", false)
        // Anchor bottom main
        if (shouldShowMainBanner) adManager().loadBannerAd(this, "anchored_main_bottom")
        if (showNativeAd) showAds()
    }

    fun showAds() {
        adManager().displayNativeAd(this, "introduction_anchored_bottom", false)
    }

    override fun setupViews() {
        val adapter = IntroPagerAdapter(supportFragmentManager, lifecycle)

        // When remote config hides the finish step, both the finish button and the ad container
        // are hidden.
        if ((remoteConfig() as RemoteConfigRepository).getIntroductionScreenConfig().hideFinishStep) {
            binding.ivStepFinishStep3.gone()
            binding.layoutBannerNative.gone()
        }

        binding.viewPager.adapter = adapter
        // Swiping is disabled, so pages change only through setCurrentItem calls such as the next
        // button and the ad click.
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.offscreenPageLimit = 3
        binding.viewPager.registerOnPageChangeCallback(IntroPageChangeCallback(this))

        binding.indicator.setViewPager(binding.viewPager)

        //region set events
        binding.btnNext.setOnClickListener {
            // ViewPager2 clamps the index to the last page, so pressing next there leaves the
            // pager where it is.
            binding.viewPager.setCurrentItem(binding.viewPager.currentItem + 1, false)
        }

        binding.ivStepFinishStep3.setOnClickListener {
            openMainScreen(fromAutoProcess = false)
        }
        //endregion
    }

    /**
     * The auto-start events are logged only for the call from onResume after an ad click; the
     * finish button passes false.
     */
    fun openMainScreen(fromAutoProcess: Boolean) {
        if (fromAutoProcess) {
            logEvent(analytics(), "fo_3_intro_get_start")
            logEvent(analytics(), "fo_3_intro_get_start_auto")
        }
        IntroNavigator.start(this, targetScreen)
    }

    override fun onAdClicked(adHolder: AdHolder) {
        super.onAdClicked(adHolder)
        // Only the bottom native ad of this screen triggers the skip; other ad clicks get just the
        // base handling.
        if (adHolder.adConfig.key == "introduction_anchored_bottom") {
            isAdReady = true

            // Show welcome toast
            Toast.makeText(this, getString(R.string.all_welcome_to_app, getText(R.string.app_name)), Toast.LENGTH_LONG).show()

            // Jump to the last intro page
            binding.viewPager.setCurrentItem(2, false)

            // Skipped only when the shared flag says an instance was destroyed and no new instance
            // has reset it since.
            if (isActivityDestroyed.not()) logEvent(analytics(), "fo_3_intro_ad_clicked")
        }
    }

    /**
     * Both collectors discard every event; they run in lifecycleScope and stop when the activity
     * is destroyed.
     */
    override fun observeFlows() {
        super.observeFlows()
        val nativeAdEvents = adManager().nativeAdEvents
        lifecycleScope.launch {
            nativeAdEvents.collect { }
        }

        val interstitialEvents = adManager().interstitialEvents
        lifecycleScope.launch {
            interstitialEvents.collect { }
        }
    }

    fun navigateNext() {
        navigate()
    }

    override fun onResume() {
        super.onResume()
        // Coming back from the clicked ad lands here with isAdReady set, which moves on to the
        // main screen without user input.
        if (isAdReady) openMainScreen(fromAutoProcess = true)
    }

    private fun navigate() {
        // Clears the language-applied flag before starting the main screen and passes the
        // first-open state stored in AdConfig.
        BaseApp.isLanguageApplied = false
        val isFirstOpen = AdConfig(appPreferences).isFirstOpen
        MainNavigator.start(this, targetScreen, true, isFirstOpen)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Reset before super.onCreate, so anything the base onCreate runs already sees this
        // instance as alive.
        isActivityDestroyed = false
        super.onCreate(savedInstanceState)

        if (isActivityDestroyed.not()) {
            logEvent(analytics(), "fo_3_intro_open")
        }

        BaseApp.currentScreen = ScreenType.INTRODUCTION

        // Light appearance for both system bars gives dark icons meant for a light background.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = true

        hideSystemNavigationBars()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // System bars can come back while the window is unfocused, so they are hidden again on
        // every focus change.
        hideSystemNavigationBars()
    }

    override fun onDestroy() {
        super.onDestroy()
        isActivityDestroyed = true
    }

    companion object {
        /**
         * Lives in the companion, so all instances share it; it is reset in onCreate and set in
         * onDestroy, so the guarded events are skipped only after the current instance is destroyed.
         */
        var isActivityDestroyed = false

        fun startFromShortcut(activity: Activity, targetScreenFromShortCut: String) {
            val intent = Intent(activity, IntroActivity::class.java)
            // NEW_TASK together with CLEAR_TASK discards the existing task, so this screen starts
            // as the only activity in a fresh task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            val bundle = Bundle()
            bundle.putString("KEY_SHORTCUT_TARGET_SCREEN", targetScreenFromShortCut)
            bundle.putBoolean("KEY_IS_OPEN_FROM_CHANGE_LANGUAGE", true)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }
}
