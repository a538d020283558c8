/*
 * Turns navigation events into fragment transactions, back-stack pops, dialogs, outgoing intents
 * and view-model reloads for the main feature screen. loadInitialFragment runs the startup
 * sequence. It first sets the Main event, then either passes a launch text to the subclass through
 * handleText, or chooses between a subscription screen, a rating prompt and nothing, based on open
 * counters, storage permission, network state and remote config. setCurrentEvent hands each event
 * to the base class before acting on it, and ResetStack re-enters it with a follow-up event.
 * navigateBack pops while more than one back-stack entry remains and otherwise finishes the
 * activity.
 */
package com.elnetra.featuremain.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.elnetra.base.BaseApp
import com.elnetra.base.ui.BaseFeatureActivity
import app.restored.host.RestoredHostFragment
import welneza.WelneZaFragment
import com.elnetra.android.R
import app.detail.ScreenshotDetailFragment
import obvotec.ObvoTecFragment
import selectscan.ui.SelectScanFragment
import com.elnetra.featuremain.databinding.ActivityHomeBinding
import pelritix.PelriTixHostFragment
import kotlin.NoWhenBranchMatchedException
import kotlinx.coroutines.launch
import viewbinding.viewBinding
import com.elnetra.featuremain.ui.MainFragment
import app.cleanup.MediaScanner
import app.cleanup.SelectScan
import app.cleanup.ShowAlbumDetail
import app.cleanup.ShowFileDetail
import app.cleanup.ShowMediaDetail
import app.cleanup.ShowMessageHost
import app.cleanup.ShowRecovery
import app.cleanup.ShowRemoveObvoTec
import app.cleanup.ShowRestoredHost
import app.cleanup.ShowObvoTec
import app.cleanup.ShowScreenshotDetail
import settings.SettingFragment
import app.sylevik.SyleVikFragment
import app.ui.rating.RateStarDialog
import app.util2.TransitionType
import app.util2.hasStoragePermission
import recovery.ui.AlbumDetailFragment
import qi.WebViewFragment
import app.media.detail.FileDetailFragment
import app.pellemex.MessageHostFragment
import app.network.isNetworkAvailable
import tracking.logEvent
import app.duplicate.ui.DuplicateFilesFragment
import ralmevik.RemoveObvoTecFragment
import app.filedetail.ScreenshotFileDetailFragment
import app.subscription.IapSubscriptionFragment
import app.recovery.RecoveryHostFragment
import app.remoteconfig2.RemoteConfigRepositoryHolder

/**
 * Abstract host: subclasses must supply handleText, and they inherit all event routing in
 * setCurrentEvent.
 */
abstract class BaseMainActivity :
    BaseFeatureActivity<MainFeatureEvent, MainViewModel, ActivityHomeBinding>(R.layout.activity_home) {

    /**
     * This one id is both the value returned by getLayoutId and the view the binding is bound to.
     */
    protected val containerId = R.id.main_feature_container

    override val binding: ActivityHomeBinding by viewBinding(ActivityHomeBinding::bind, R.id.main_feature_container)
    private val homeViewModel by viewModels<MediaScanner>()

    /**
     * Returning CONSUMED stops the insets from being dispatched to child views, and no padding is
     * applied here.
     */
    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        return WindowInsetsCompat.CONSUMED
    }

    protected val featureViewModel by viewModels<MainViewModel>()

    override fun getLayoutId() = containerId
    /**
     * The base class and this class read the same MainViewModel instance, so events sent through
     * either one reach one place.
     */
    override val viewModel: MainViewModel get() = featureViewModel
    override fun loadInitialFragment() {
        // Main is set before any other check, so a launch-text screen, dialog or subscription
        // screen opens on top of it.
        setCurrentEvent(MainFeatureEvent.Main)

        val text = startText
        // A non-blank launch text takes priority: handleText runs and the return skips both the
        // rating and the subscription logic.
        if (!text.isNullOrBlank()) {
            handleText(text)
            return
        }

        if (isNetworkAvailable(this)) {
            // The rating dialog is shown only on start counts 2, 5, 8, 11 and so on (5 % 3 == 2).
            // It also needs network, at least one counted open, no previous rating and storage
            // permission.
            if (!appPrefs.isRated() && appPrefs.countOpenApp() > 0 && (appPrefs.countStartOpenApp() == 2 || appPrefs.countStartOpenApp() % 3 == 2) && hasStoragePermission(this)) {
                val rateStarDialog = RateStarDialog()
                if (!rateStarDialog.isVisible) rateStarDialog.show(supportFragmentManager, "")
            }
        }

        when {
            // The first branch applies only on the very first counted start (countStartOpenApp ==
            // 1) when remote config allows the paid offer. It handles the subscription event
            // directly instead of going through the view model.
            appPrefs.countStartOpenApp() == 1 && (appDependencies as RemoteConfigRepositoryHolder).remoteConfigRepository.shouldShowIap(
                this,
                appPrefs
            ) -> {
                BaseApp.isSplashShown = true
                setCurrentEvent(MainFeatureEvent.ShowSubscription(false))
            }

            (appPrefs.countStartOpenApp() - 2) % 3 == 0 && hasStoragePermission(this) && (isNetworkAvailable(this)) && !appPrefs.isRated() && appPrefs.countOpenApp() > 0 -> {
                // This branch is reached on start counts 2, 5, 8 and so on, because (5 − 2) % 3 ==
                // 0. Kotlin's remainder for count 1 is −1, so count 1 never matches.
                // ShowRating(false) takes the in-app review path, not the dialog.
                setCurrentEvent(MainFeatureEvent.ShowRating(false))
            }

            else -> {
                // In the remaining cases the offer is checked again, and the event is sent through
                // featureViewModel instead of being handled inline.
                if ((appDependencies as RemoteConfigRepositoryHolder).remoteConfigRepository.shouldShowIap(
                        this,
                        appPrefs
                    )
                ) {
                    BaseApp.isSplashShown = true
                    featureViewModel.sendEvent(MainFeatureEvent.ShowSubscription(false))
                }
            }
        }
    }

    /**
     * Called only from loadInitialFragment, after Main is set, with a text that is neither null
     * nor blank.
     */
    abstract fun handleText(text: String)

    override fun navigateBack() {
        // With two or more entries one is popped. With one or none the activity finishes, so the
        // last screen is closed by finishing, not by popping.
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    /**
     * Each lazy value reads its intent extra once, on first access, and keeps that result. Missing
     * extras give null for the strings and false for startFlag.
     */
    protected val startText: String? by lazy { intent.getStringExtra(Extra.TEXT) }
    protected val startFlag: Boolean by lazy { intent.getBooleanExtra(Extra.NOTFICATION, false) }
    protected val startData: String? by lazy { intent.getStringExtra(Extra.DATA_NOTIFICATION) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Light appearance makes the system bar icons dark, for use against a light background.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars = true

        appOpenManager.allowLoad = false
        adConfig.logEvent("first_open_4_open_main")
    }

    override fun setCurrentEvent(event: MainFeatureEvent) {
        // The base class sees every event first, then the branch below performs the screen change.
        super.setCurrentEvent(event)
        when (event) {
            MainFeatureEvent.Back -> {
                navigateBack()
            }

            is MainFeatureEvent.ResetStack -> {
                // With flag 0, entries above the MainFragment entry are popped and that entry
                // itself stays; if no entry has that name, nothing is popped. Any chained event is
                // then handled recursively, on top of the trimmed stack.
                supportFragmentManager.popBackStack(MainFragment::class.java.name, 0)
                event.next?.let {
                    setCurrentEvent(it)
                }
            }

            is MainFeatureEvent.ShowSecondary -> {
                // This branch only pops back to an existing WelneZaFragment entry and never adds
                // one. ShowDuplicates below works the same way.
                supportFragmentManager.popBackStack(WelneZaFragment::class.java.name, 0)
            }

            is MainFeatureEvent.ShowDuplicates -> {
                supportFragmentManager.popBackStack(DuplicateFilesFragment::class.java.name, 0)
            }

            is SelectScan -> {
                addFragment(SelectScanFragment().apply { fileType = event.fileType }, TransitionType.DETAIL)
            }

            is ShowAlbumDetail -> {
                addFragment(AlbumDetailFragment().apply {
                    fileType = event.fileType
                    albumType = event.albumType
                }, TransitionType.DETAIL)
            }

            is MainFeatureEvent.ShowSubscription -> {
                Log.e("FUCK", "MainFeatureEvent show iap")
                // fromCompleteScreen takes event.show, which is false in both startup paths of
                // loadInitialFragment.
                showFragment( IapSubscriptionFragment().apply { fromCompleteScreen = event.show }, TransitionType.MODAL)
            }

            is ShowObvoTec -> {
                addFragment( ObvoTecFragment().apply {
                    this.fileSize = event.fileSize
                    this.isFromDetail = event.fromDetail
                }, TransitionType.DETAIL)
            }

            is ShowMediaDetail -> {
                showFragment(FileDetailFragment().apply { itemFile = event.value }, TransitionType.DETAIL)
            }

            is ShowScreenshotDetail -> {
                showFragment(  ScreenshotDetailFragment().apply { itemFile = event.value },TransitionType.DETAIL)
            }

            is ShowFileDetail-> {
                showFragment(  ScreenshotFileDetailFragment().apply { itemFile = event.value },TransitionType.DETAIL)
            }

            is ShowRecovery  -> {
                // The two reopen flags come from the event, while isFromRestoredScreen is always
                // false on this route.
                addFragment(RecoveryHostFragment().apply {
                    this.fileType = event.fileType
                    isReopenFromPermissionSetting = event.openFromSetting
                    isReopenFromPermissionSettingScanAllFile = event.openWorkState
                    isFromRestoredScreen = false
                }, TransitionType.DETAIL)
            }
            is ShowRestoredHost -> {
                addFragment(RestoredHostFragment().apply { navigator = event.targetScreen }, TransitionType.DETAIL)
            }

            is ShowMessageHost -> {
                addFragment(MessageHostFragment().apply { targetScreen = event.targetScreen }, TransitionType.DETAIL)
            }

            is ShowRemoveObvoTec -> {
                addFragment(RemoveObvoTecFragment().apply {
                    this.fileSize = event.fileSize
                    this.isFromDetail = event.fromDetail
                }, TransitionType.DETAIL)
            }

            is MainFeatureEvent.ShowRating -> {
                // With show set, the dialog's dismiss also runs navigateBack, closing the screen
                // beneath it. Without it, the in-app rating is only reloaded when online, opened
                // before, not yet rated and not on a cold start.
                if (event.show) {
                    RateStarDialog().apply {
                        onDismiss = {
                            dismiss()
                            this@BaseMainActivity.navigateBack()
                        }
                    }.show(supportFragmentManager, "")
                } else {
                    if (isNetworkAvailable(this) && appPrefs.countOpenApp() > 0 && !appPrefs.isRated() && !BaseApp.isColdStart) {
                        // lifecycleScope cancels the reload if the activity is destroyed first.
                        lifecycleScope.launch {
                            AdLoader.reloadRateInApp()
                        }
                    }
                }
            }


            MainFeatureEvent.Main -> {
                addFragment(MainFragment())
            }

            MainFeatureEvent.RestartApp -> {
                // CLEAR_TOP removes any activities above an existing MainActivity instance.
                startActivity(Intent(this, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                })
            }

            MainFeatureEvent.Share -> {
                // The share intent carries the calling package and activity under both the
                // androidx and the support-library keys.
                val shareIntent = Intent().setAction(Intent.ACTION_SEND)
                shareIntent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", packageName)
                shareIntent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", packageName)
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)

                // Unwrap the context chain to find the hosting activity.
                var context: Context = this
                var activity: Activity? = null
                // The loop walks baseContext links until it reaches an Activity. Because this is
                // already an activity, it stops at once with activity set to this.
                while (context is ContextWrapper) {
                    if (context is Activity) {
                        activity = context
                        break
                    }
                    context = context.baseContext
                }
                if (activity != null) {
                    val componentName = activity.componentName
                    shareIntent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", componentName)
                    shareIntent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", componentName)
                }

                shareIntent.type = "text/plain"
                val text = getText(R.string.all_share) // Title for the system share sheet.
                // The shared content is plain text: a store link built from this app's package
                // name.
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "http://play.google.com/store/apps/details?id=$packageName" as CharSequence
                )
                shareIntent.action = Intent.ACTION_SEND
                // No stream, clip data or URI read grant is left on the intent, since only text is
                // sent.
                shareIntent.removeExtra(Intent.EXTRA_STREAM)
                shareIntent.clipData = null
                shareIntent.flags =
                    shareIntent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION.inv()
                // The chooser uses the all_share string as its title.
                this.startActivity(Intent.createChooser(shareIntent, text))
            }

            MainFeatureEvent.ShowAnalytics -> {
                addFragment( SyleVikFragment(), TransitionType.DETAIL)
            }

            MainFeatureEvent.ShowDuplicateFiles -> {
                addFragment(DuplicateFilesFragment(), TransitionType.DETAIL)
            }

            MainFeatureEvent.ShowPrivacyPolicy -> {
                addFragment(
                    WebViewFragment.newInstance(
                        getString(R.string.item_privacy_policy),
                        getString(R.string.link_policy)
                    ), TransitionType.DETAIL
                )
            }

            MainFeatureEvent.ShowWelneZa -> {
                addFragment( WelneZaFragment(), TransitionType.DETAIL)
            }

            MainFeatureEvent.ShowSettings -> {
                addFragment(SettingFragment(), TransitionType.DETAIL)
            }

            MainFeatureEvent.ShowTermsOfUse -> {
                addFragment(
                    WebViewFragment.newInstance(
                        getString(R.string.all_term_of_use),
                        getString(R.string.link_terms_of_use)
                    ), TransitionType.DETAIL
                )
            }

            is MainFeatureEvent.ShowPelriTix -> {
                addFragment(
                    PelriTixHostFragment().apply {
                        // Both state flags are set to false on this route.
                        this.openFromSettingState = false
                        this.openWorkStableState = false
                    }, TransitionType.DETAIL
                )
            }

            is MainFeatureEvent.ReloadConfig -> {
                // The current screen is popped before the reload starts. event.home chooses
                // reloadHome or reloadConfig, and both run in viewModelScope, which is cancelled
                // when the view model is cleared.
                navigateBack()
                if (event.home) {
                    featureViewModel.viewModelScope.launch {
                        featureViewModel.reloadHome()
                    }
                } else {
                    featureViewModel.viewModelScope.launch {
                        featureViewModel.reloadConfig()
                    }
                }
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }

    companion object
}
