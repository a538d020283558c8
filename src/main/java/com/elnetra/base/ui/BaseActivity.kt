package com.elnetra.base.ui

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import ads2.AdHolder
import app.analytics2.AnalyticsManager
import app.consent.AdmobManager
import app.preferences.AppPreferences
import com.elnetra.base.BaseApp
import dagger.Lazy
import javax.inject.Inject
import kotlinx.coroutines.launch
import repository.RemoteConfigRepository

/**
 * The base of the app's own screens that are activities (language, intro, uninstall, subscription,
 * and through BaseFeatureActivity the main screen). The layout given to the constructor is the
 * content; the subclass binds it ([binding]) and names its [viewModel]. In onCreate, after the
 * content is set, the base runs the hooks in this order: insets ([isInsetsEnabled]), [setupViews],
 * [observeFlows], [loadAds] (when [shouldLoadAds]); while started it hands each loaded ad to
 * [onAdLoaded]; back goes to [handleBackPressed].
 *
 * Subclasses are @AndroidEntryPoint(BaseActivity::class) and extend Hilt_X<VM, B>(layoutId).
 */
abstract class BaseActivity<VM : ViewModel, B : ViewBinding>(@LayoutRes layoutId: Int) : AppCompatActivity(layoutId) {

    @Inject
    lateinit var adManagerProvider: Lazy<AdmobManager>

    @Inject
    lateinit var analyticsProvider: Lazy<AnalyticsManager>

    @Inject
    lateinit var preferencesProvider: Lazy<AppPreferences>

    @Inject
    lateinit var remoteConfigProvider: Lazy<RemoteConfigRepository>

    abstract val binding: B
    abstract val viewModel: VM

    // The injected helpers, under the names the screens read them by.
    val adManager: AdmobManager get() = adManagerProvider.get()
    fun adManager(): AdmobManager = adManager
    val adController: AdmobManager get() = adManager
    val admobManager: AdmobManager get() = adManager
    val analytics: AnalyticsManager get() = analyticsProvider.get()
    fun analytics(): AnalyticsManager = analytics
    val iAnalytics: AnalyticsManager get() = analytics
    val appPreferences: AppPreferences get() = preferencesProvider.get()
    val appSettings: AppPreferences get() = appPreferences
    val consent: AdmobManager get() = adManager
    val remoteConfigRepository: RemoteConfigRepository get() = remoteConfigProvider.get()
    fun remoteConfig(): RemoteConfigRepository = remoteConfigRepository

    // The purchase state (isPurchased()/isPremium()) as the intro screens ask for it.
    fun billing(): AppPreferences = appPreferences
    val purchaseManager: AppPreferences get() = appPreferences

    /** When true the content is drawn under the system bars and [onApplyWindowInsets] gets the insets. */
    open val isInsetsEnabled: Boolean = false

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = handleBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isInsetsEnabled) {
            enableEdgeToEdge()
            ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
                // The first top inset is the status bar height that screens without insets of their
                // own (the detail screens' top bars) lay out by.
                if (BaseApp.statusBarHeight == 0) {
                    BaseApp.statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
                }
                onApplyWindowInsets(v, insets)
            }
        }
        // Added at once, not with this screen's lifecycle (that would add it again on each start,
        // over the callbacks of the fragments already started), so a screen's fragments handle
        // back before this fallback.
        onBackPressedDispatcher.addCallback(backCallback)
        setupViews()
        observeFlows()
        if (shouldLoadAds()) loadAds()
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                adManager.bannerEventsFlow.collect { holder -> if (holder is AdHolder.Loaded) onAdLoaded(holder.holder) }
            }
        }
    }

    open fun onApplyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat = windowInsets

    /** Binds the views: texts, lists, click listeners. */
    open fun setupViews() {}

    /** Starts collecting the view model's (and the ad manager's) flows. */
    open fun observeFlows() {}

    /** Whether this screen asks for ads at all (premium users and finished flows don't). */
    open fun shouldLoadAds(): Boolean = true

    /** Asks the ad manager for this screen's ads. */
    open fun loadAds() {}

    /** An ad of one of the app's placements has loaded; [adHolder] holds it. */
    open fun onAdLoaded(adHolder: AdHolder) {}

    /** The user tapped an ad of this screen. */
    open fun onAdClicked(adHolder: AdHolder) {}

    /** Back: the screen's own fragments first, then the screen closes. */
    open fun handleBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) supportFragmentManager.popBackStack() else finish()
    }
}
