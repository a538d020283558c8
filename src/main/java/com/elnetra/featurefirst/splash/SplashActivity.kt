/*
 * Runs the app's splash screen: it resets shared ad state, shows the logo, then waits for the
 * remote config fetch and the consent update before loading the splash ad and starting a
 * countdown. Results come back through flows collected while the activity is started: consent,
 * config, ads loaded, failed and closed. Each of these flows sets flags on SplashViewModel and
 * then calls tryProceed. tryProceed calls showAds once one of its flag conditions holds. The first
 * showAds call shows the chosen ad, and the next call opens the next screen. The countdown timer
 * and the view model's timing fields (firstLaunchTime, sessionDuration, lastAdShownTime) decide
 * how long the splash waits for an ad.
 */
package com.elnetra.featurefirst.splash

import adformat.AdFormat
import ads.AdsManager
import app.consent.AppOpenManager
import adunits.InterstitialTimeManager
import app.analytics2.AnalyticsManager as Analytics
import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import appconfig.AdConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.elnetra.base.BaseApp
import com.elnetra.base.whatsapp.service.RecoveryMessageService
import com.elnetra.featurefirst.uninstall.UninstallActivity
import dagger.Lazy
import dagger.hilt.android.AndroidEntryPoint
import com.elnetra.featurefirst.databinding.FragmentSplashBinding
import app.dialog.RequireNetworkBottomSheet
import en.d0_2
import ext.hideSystemUi
import ext.launchWithLifecycle
import viewbinding.viewBinding
import helper.BackgroundHelper
import javax.inject.Inject
import kotlinx.coroutines.launch
import language.getLanguageCode
import notification.NotificationHelper
import remoteconfig.RemoteConfigRepository as RemoteConfig
import com.elnetra.android.R
import app.fragment.Screen
import splashui.SplashCountDownTimer
import app.splash.startup.SplashViewModel
import app.utils.currentTime as currentTimeMillis
import app.network.isNetworkAvailable
import app.remoteconfig2.FetchStatus
import tracking.logEvent
import tracking.logEvent as logFunnelEvent
import app.referrer.gone
import app.referrer.visible

@AndroidEntryPoint(AppCompatActivity::class)
@SuppressLint("CustomSplashScreen")
class SplashActivity : Hilt_SplashActivity(R.layout.fragment_splash) {

    @Inject
    lateinit var adsManagerProvider: Lazy<AdsManager>

    @Inject
    lateinit var analyticsProvider: Lazy<Analytics>

    @Inject
    lateinit var remoteConfigProvider: Lazy<RemoteConfig>

    @Inject
    lateinit var adConfigProvider: Lazy<AdConfig>

    @Inject
    lateinit var splashStateProvider: Lazy<AppOpenManager>

    @Inject
    lateinit var notificationHelperProvider: Lazy<NotificationHelper>

    @Inject
    lateinit var backgroundHelperProvider: Lazy<BackgroundHelper>

    /**
     * Each of these resolves its injected Lazy on first read, and Hilt fills the injected fields
     * during super.onCreate, so none may be read before that call.
     */
    private val adsManager by lazy { adsManagerProvider.get() }
    private val analytics by lazy { analyticsProvider.get() }
    private val remoteConfig by lazy { remoteConfigProvider.get() }
    private val adConfig by lazy { adConfigProvider.get() }
    private val appOpenManager by lazy { splashStateProvider.get() }
    private val notificationHelper by lazy { notificationHelperProvider.get() }
    private val backgroundHelper by lazy { backgroundHelperProvider.get() }

    private val binding by viewBinding(FragmentSplashBinding::bind, R.id.splash_root_view)

    /**
     * The view model outlives configuration changes, so its flags still hold when the activity is
     * recreated with a saved state.
     */
    private val viewModel by viewModels<SplashViewModel>()

    private val splashConfig by lazy { remoteConfig.splashConfig }

    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    /**
     * One unit id serves both the app-open load in loadInterstitialAd and the app-open show in
     * showAds.
     */
    private val adUnitId by lazy { "splash_open" }
    /**
     * At most one timer is kept: startCountdown cancels any previous one before replacing it, and
     * onPause and onDestroy cancel it.
     */
    private var adTimer: SplashCountDownTimer? = null
    /**
     * The intent extras are read lazily on first use, so they reflect the intent the activity was
     * started with.
     */
    private val nextScreenId by lazy { intent.getStringExtra("EXTRA_NEXT_SCREEN_ID") }
    private val startAction by lazy { intent.action }
    private val dailyNotificationFlag by lazy { intent.getBooleanExtra("EXTRA_DAILY_NOTIFICATION", false) }
    private val whatsappNotificationFlag by lazy { intent.getBooleanExtra("EXTRA_WHATSAPP_NOTIFICATION", false) }
    private val recoveryFlag by lazy { intent.getBooleanExtra("KEY_WHATSAPP_MEDIA_SCREEN", false) }
    private var launchedOnce = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen has to run before super.onCreate for the splash theme to hand over
        // correctly.
        enableEdgeToEdge()
        installSplashScreen()
        super.onCreate(savedInstanceState)
        // On a recreated activity, either of these two branches skips all setup and goes straight
        // to tryProceed. The full setup runs again only when both flags are already set, and
        // loadState is not called in that case.
        if (savedInstanceState != null) {
            if (!appOpenManager.isInitialized) {
                appOpenManager.isInitialized = true
                markReadyToProceed()
                return
            } else if (!adsManager.isSplashStarted) {
                adsManager.isSplashStarted = true
                markReadyToProceed()
                return
            }
        } else viewModel.loadState()
        // Makes the status and navigation bar icons dark so they stay visible over the light
        // splash background.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = true

        BaseApp.currentScreen = Screen.SPLASH
        BaseApp.isSplashFinished = false
        BaseApp.lastPauseTime = 0L
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
        // Because of edge-to-edge, the root is padded by the system bar insets so that content is
        // not drawn under the bars.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        hideSystemUi()

        // Drops ads that have been pending for too long; interstitials are requested again
        val now = currentTimeMillis()
        for (ad in adsManager.interstitialAds.values) {
            // Example: an ad with loadTime 10,000 checked at now 13,400 has aged 3,400 ms, which
            // is more than 3,300, so it is destroyed.
            if (now - ad.loadTime > 3300L) {
                ad.destroy()
                ad.load()
            }
        }
        for (ad in adsManager.nativeAds.values) {
            if (now - ad.loadTime > 3300L) {
                ad.destroy()
            }
        }
        // These flags are what the saved-state branch at the top checks on the next recreation.
        adsManager.isSplashStarted = true
        appOpenManager.isSplashScreen = true
        appOpenManager.isAdShowing = false
        appOpenManager.isInitialized = true

        val logoRequest = Glide
            .with(this)
            .load(R.drawable.ic_app_splash)
            .fitCenter()
        // The logo is decoded at a square size taken from the dimension resource, which avoids
        // loading the drawable at full size.
        val logoSize = resources.getDimensionPixelSize(R.dimen._180dp)
        logoRequest
            .override(logoSize, logoSize)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(binding.ivLogo)

        handleNotificationIntent()
        RecoveryMessageService.start(this, adConfig, false)
        // Each collector pauses when the activity drops below STARTED and resumes when it is
        // started again.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                remoteConfig.suspendFlag.collect { onRemoteConfigState(it) }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                adsManager.consentFlag.collect {
                    viewModel.isConsentGiven = it
                    loadInterstitialAd()
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                appOpenManager.onNetworkAvailable.collect { handleAdsLoaded() }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                adsManager.onAdsLoaded.collect { handleAdsLoaded() }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                adsManager.onAdsFail.collect { handleAdFailure(it) }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                adsManager.onAdsClosed.collect { onNoAdAvailable() }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { loadInterstitialAd() }
            }
        }

        // When offline, nothing is fetched until the bottom sheet's OK button finds a network.
        if (isNetworkAvailable()) initProgressAndObservers()
        else showPermissionDialog()
    }

    /**
     * The callback is created disabled, so the dispatcher skips it and back presses keep their
     * default behaviour unless isEnabled is turned on.
     */
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {}
    }

    private fun handleAdFailure(isFail: Boolean) {
        analytics.logFunnelEvent("fo_1_splash_ad_show_fail")
        with(viewModel) {
            // A second failure report, after isAdReady was set by the first, is treated like a
            // closed or missing ad and moves on.
            if (isAdReady) {
                onNoAdAvailable()
            } else {
                isAdReady = true
                if (isFail) {
                    isRated = true
                    if (isResumed) {
                        // Example: with firstLaunchTime 10,000 and lastAdShownTime 6,000, 6,000 is
                        // more than 5,000, so the countdown is cancelled before proceeding.
                        if (lastAdShownTime > firstLaunchTime - 5000) {
                            adTimer?.cancel()
                        }
                        launchWithLifecycle { tryProceed() }
                    } else {
                        adTimer?.cancel()
                    }
                } else {
                    markReadyToProceed()
                }
            }
        }
    }

    /**
     * Reached from both the network-available flow and the ads-loaded flow. It only resets flags
     * and loads the banner; it does not call tryProceed.
     */
    private fun handleAdsLoaded() {
        viewModel.apply {
            isRated = true
            isInterstitialShown = false
            isNotificationsEnabled = false
            isAdLoaded = false
        }
        showBottomBanner()
    }

    /**
     * Reached when an ad is closed and on a repeated failure. Setting isInterstitialShown lets
     * tryProceed pass its second branch once lastAdShownTime reaches sessionDuration.
     */
    internal fun onNoAdAvailable() {
        analytics.logFunnelEvent("fo_1_splash_no_ad")
        viewModel.apply {
            isInterstitialShown = true
            isNotificationsEnabled = false
            isAdLoaded = false
        }
        showBottomBanner()
        tryProceed()
    }

    /**
     * Setting isAdLoaded makes the last branch of tryProceed pass, so the call below moves on
     * unless an earlier branch already did.
     */
    private fun markReadyToProceed() {
        viewModel.apply {
            isNotificationsEnabled = false
            isAdLoaded = true
        }
        tryProceed()
    }

    /**
     * This is reached from the remote config, consent and view model state flows. It does nothing
     * until both isRemoteConfigReady and isConsentGiven hold, so the last of them to arrive starts
     * the load, and it may run more than once.
     */
    private fun loadInterstitialAd() {
        if (viewModel.isRemoteConfigReady && viewModel.isConsentGiven) {

            val configAdsInterstitial = remoteConfig.interstitialConfig
            // The interstitial pacing is reset to zero on every run and then reloaded from the
            // fetched config before the countdown starts.
            InterstitialTimeManager.lastShowTime = 0L
            InterstitialTimeManager.lastLoadTime = 0L
            InterstitialTimeManager.interval = configAdsInterstitial.interval
            InterstitialTimeManager.startDelay = configAdsInterstitial.startDelay
            adsManager.startCountdownTimer()

            // When all ads are dismissed, nothing is loaded and no countdown is started from here.
            if (adConfig.isDismissAllAds()) {
                tryProceed()
                return
            }

            adsManager.loadBanner(this, "splash_bottom")
            analytics.logFunnelEvent("fo_1_splash_ad_request")

            // The same first-open check is used in showAds, so the format loaded here matches the
            // one shown there unless swapAdSource is set.
            val adFormat = if (adConfig.isFirstOpen) remoteConfig.splashConfig.firstOpenAdFormat
            else remoteConfig.splashConfig.adFormat

            if (adFormat == AdFormat.AppOpen) {
                appOpenManager.loadAd(this, adUnitId)
            } else {
                adsManager.loadInterstitial(this, nextScreenId, true)
            }

            // This condition is the opposite of the one in showBottomBanner, so a splash gets
            // either the language native ads or the main bottom native ad.
            if (getLanguageCode().isBlank() || remoteConfig.splashConfig.alwaysShowLanguage) {
                adsManager.loadNative(this, "change_language_anchored_bottom")
                if (!remoteConfig.languageConfig.hideSecondScreen) {
                    adsManager.loadNative(this, "change_language_2_anchored_bottom")
                }
            }

            // When not resumed, onResume starts the countdown later, because adTimer is still null
            // and both readiness flags hold.
            if (viewModel.isResumed) {
                startCountdown()
            }
        }
    }

    /**
     * The branches are checked in order, and any one of them leads to showAds. If none holds,
     * nothing happens until a later flow event calls this again.
     */
    private fun tryProceed() {
        val proceed = { showAds() }

        if (adConfig.isDismissAllAds()) {
            proceed()
        } else if (viewModel.lastAdShownTime >= viewModel.sessionDuration
            && viewModel.isInterstitialShown
        ) {
            proceed()
        } else if (viewModel.isBackgroundFlag && !viewModel.isRated && !viewModel.isNotificationsEnabled) {
            analytics.logFunnelEvent("fo_1_splash_pass_with_no_ads_load_fail")
            proceed()
        } else if (viewModel.isAdLoaded) {
            proceed()
        }
    }

    // Shows either the app open ad or the interstitial, swapped when the view model asks for it.
    // The show request ends in onAdsClosed, which leads here again: then the splash is done.
    private fun showAds() {
        // isSplashCompleted makes showAds run twice at most: the first call requests an ad, and
        // the second call navigates.
        if (viewModel.isSplashCompleted) {
            SplashNavigator.openNextScreen(this, remoteConfig, nextScreenId)
            return
        }
        viewModel.isSplashCompleted = true
        val adFormat = if (adConfig.isFirstOpen) splashConfig.firstOpenAdFormat else splashConfig.adFormat
        if (adFormat == AdFormat.AppOpen) {
            if (viewModel.swapAdSource) {
                adsManager.showInterstitial(this, nextScreenId)
                return
            }
            appOpenManager.showAdIfAvailable(this, adUnitId)
            return
        }
        if (viewModel.swapAdSource) {
            appOpenManager.showAdIfAvailable(this, adUnitId)
            return
        }
        adsManager.showInterstitial(this, nextScreenId)
    }

    /**
     * The remote config reports its fetch as FetchState.Loading, then a FetchStatus: from then on
     * the splash may load its ad, and the daily reminder follows the fetched schedule.
     */
    private fun onRemoteConfigState(state: Any) {
        // Values that are not a FetchStatus still reach loadInterstitialAd, which returns early
        // until isRemoteConfigReady is set.
        if (state is FetchStatus) {
            viewModel.isRemoteConfigReady = true
            notificationHelper.scheduleDailyNotification(remoteConfig.getScheduleDailyConfig())
        }
        loadInterstitialAd()
    }

    private fun initProgressAndObservers() {
        // Switches to the indeterminate loading bar. startCountdown later swaps it back to the
        // linear progress bar.
        binding.linearProgressBar.gone()
        binding.loadingBar.visible()
        // The results of these two calls arrive through the suspendFlag and consentFlag collectors
        // set up in onCreate.
        remoteConfig.fetchConfig()
        adsManager.startConsentInfoUpdate(this)
    }

    private fun showBottomBanner() {
        // A launch from the uninstall shortcut shows only its own native ad, whatever the language
        // state is.
        if (startAction == "UNINSTALL") {
            adsManager.loadNative(this, "uninstall_anchored_bottom")
            return
        }
        if (!getLanguageCode().isBlank() && !remoteConfig.splashConfig.alwaysShowLanguage) {
            adsManager.loadNative(this, "anchored_main_bottom")
        }
    }

    private fun startCountdown() {
        // For the uninstall shortcut the countdown is replaced by the uninstall screen, started in
        // a fresh task that clears this one.
        if (startAction == "UNINSTALL") {
            val intent = Intent(this, UninstallActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            startActivity(intent)
            return
        }

        binding.loadingBar.gone()
        binding.linearProgressBar.visible()
        // Example: timeoutSeconds 10 and progressSeconds 2 give (5 - 1) * 100 = 400 ms extra, so
        // firstLaunchTime becomes 10,000 + 400 = 10,400.
        val extraTimeMs = (splashConfig.timeoutSeconds / splashConfig.progressSeconds - 1L) * 100L
        viewModel.firstLaunchTime = splashConfig.timeoutSeconds * 1000L + extraTimeMs
        viewModel.sessionDuration = splashConfig.minDisplaySeconds * 1000L
        viewModel.progressDuration = splashConfig.progressSeconds * 1000L
        // The shorter or longer tick depends on the same language condition that chooses between
        // the bottom native ads.
        val tickIntervalMs =
            (if (!getLanguageCode().isBlank() && !remoteConfig.splashConfig.alwaysShowLanguage) splashConfig.tickSeconds
            else splashConfig.languageTickSeconds) * 1000L
        with(binding.linearProgressBar) {
            progress = 0
            // The progress bar counts in milliseconds up to progressDuration. For example,
            // progressSeconds 2 gives a maximum of 2,000.
            max = viewModel.progressDuration.toInt()
        }
        adTimer?.let {
            it.cancel()
            adTimer = null
        }
        val timer = SplashCountDownTimer(this, tickIntervalMs, viewModel.firstLaunchTime)
        adTimer = timer
        timer.start()
    }

    override fun onResume() {
        super.onResume()
        // isResumed is true only between onResume and onPause, so handleAdFailure and
        // loadInterstitialAd read it as the foreground state.
        viewModel.isResumed = true

        // isFirstLaunch lets this call run only once per view model, whatever onCreate already
        // did.
        if (viewModel.isFirstLaunch) {
            viewModel.isFirstLaunch = false
            initProgressAndObservers()
        }

        val onTimerResumed = { showBottomBanner() }
        val timer = adTimer
        if (timer != null) {
            val isPaused = synchronized(timer) { timer.isPaused }
            if (isPaused) {
                viewModel.isTimeoutReached = true
                onTimerResumed()
                // Gives a pending ad a few more seconds when the countdown was close to its end
                if (!viewModel.isRated && !viewModel.isInterstitialShown) {
                    // Example: firstLaunchTime 10,400 and lastAdShownTime 6,000 give 6,000 >
                    // 5,400, so the limit grows to 15,400.
                    if (viewModel.lastAdShownTime > viewModel.firstLaunchTime - 5000) {
                        viewModel.firstLaunchTime += 5000
                    }
                }
                viewModel.lastTimeoutTime = viewModel.lastAdShownTime
                adTimer?.let { pausedTimer ->
                    synchronized(pausedTimer) {
                        synchronized(pausedTimer) {
                            // The timer is unpaused under its own lock before message 1 is posted
                            // to its handler, so the handler sees isPaused false.
                            pausedTimer.isPaused = false
                        }
                        pausedTimer.handler!!.sendMessage(pausedTimer.handler!!.obtainMessage(1))
                    }
                }
            }
        }
        // This covers the case where consent and the remote config were ready while no timer had
        // been created yet.
        if (adTimer == null && viewModel.isRemoteConfigReady && viewModel.isConsentGiven) {
            startCountdown()
            onTimerResumed()
        }
    }

    override fun onPause() {
        super.onPause()
        // onPause clears the foreground flag and cancels a running timer. onResume then resumes a
        // paused timer or starts a new one.
        viewModel.isResumed = false
        adTimer?.let { if (it.isRunning) it.cancel() }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Cancelling inside try keeps teardown going: a failure here is only printed, and the
            // release call below still runs.
            adTimer?.cancel()
            adTimer = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        d0_2.releaseAdapters(binding.root)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Hides the system bars again on every focus change, because dialogs or the shade can
        // bring them back.
        hideSystemUi()
    }

    private fun handleNotificationIntent() {
        if (dailyNotificationFlag) analytics.logEvent("click_daily_notification")
        if (whatsappNotificationFlag) {
            analytics.logEvent("click_whatsapp_notification")
            // Cancels every notification this app has posted, not only the one that was tapped.
            notificationHelper.context.getSystemService(NotificationManager::class.java).cancelAll()
            // The first value of the pair is always true here, because this branch runs only when
            // that flag is set.
            BaseApp.pendingFlags = whatsappNotificationFlag to recoveryFlag
        }

        if (startAction == "UNINSTALL") {
            analytics.logEvent("short_cut_uninstall")
        }
    }

    override fun onStop() {
        super.onStop()
        // Removes the banner requested as splash_bottom in loadInterstitialAd whenever the
        // activity stops.
        adsManager.removeBanner(this, "splash_bottom", false)
    }

    private fun showPermissionDialog() {
        val dialog = RequireNetworkBottomSheet()
        // If OK is pressed while still offline, the sheet stays open and nothing starts. Cancel
        // closes the splash activity.
        dialog.setActionOk {
            if (isNetworkAvailable()) {
                dialog.dismiss()
                initProgressAndObservers()
            }
        }
        dialog.setActionCancel { finish() }
        dialog.show(supportFragmentManager, RequireNetworkBottomSheet::class.java.name)
    }

    companion object {

    }
}
