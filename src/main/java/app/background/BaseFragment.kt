package app.background

import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBinding
import app.activity.LaunchViewModel
import app.analytics2.AnalyticsManager
import app.consent.AdmobManager
import app.fragment.AdScreenFragment
import app.fragment.Screen
import app.preferences.AppPreferences
import com.google.android.play.core.integrity.r_2
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KFunction1
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import repository.RemoteConfigRepository

/**
 * The base of the app's screens (and, under other names, of the intro, recovery and duplicate
 * screens): an AdScreenFragment whose router is the screen's [viewModel] and whose analytics name is
 * [screen]. The constructor's second number is accepted and not used.
 *
 * Once the view exists the hooks run in this order: insets ([onApplyWindowInsets]),
 * [observeViewModels], [setupViews], [setupListeners], [loadAds], [logScreenEvents]. Back goes to
 * [onBackPressed], which by default tells the router (onScreenReady: the router's "back"), whose host
 * pops its stack or finishes.
 */
abstract class BaseFragment(@LayoutRes layoutId: Int, variant: Int = 0) : AdScreenFragment(layoutId) {

    abstract val viewModel: LaunchViewModel
    abstract val screen: Screen

    final override val router: LaunchViewModel get() = viewModel
    final override val args: Screen get() = screen

    // The injected helpers, under the names the screens read them by.
    val actionHandler: AdmobManager get() = adViewModel
    fun actionHandler(): AdmobManager = adViewModel
    val adManager: AdmobManager get() = adViewModel
    fun adManager(): AdmobManager = adViewModel
    val adsManager: AdmobManager get() = adViewModel
    fun adsManager(): AdmobManager = adViewModel
    val admobManager: AdmobManager get() = adViewModel
    fun adMob(): AdmobManager = adViewModel
    val appAdWrapper: AdmobManager get() = adViewModel
    val analyticsManager: AnalyticsManager get() = presenter
    val analytics: AnalyticsManager get() = presenter
    fun analytics(): AnalyticsManager = presenter
    val appPreferences: AppPreferences get() = settings
    fun getPreferences(): AppPreferences = settings
    val remoteConfig: RemoteConfigRepository get() = navigator
    fun remoteConfig(): RemoteConfigRepository = navigator
    val remoteConfigRepository: RemoteConfigRepository get() = navigator
    fun appConfig(): RemoteConfigRepository = bannerConfig
    fun storageAdapterContext(): RemoteConfigRepository = bannerConfig
    val appExecutors: AppExecutors get() = AppExecutors
    fun appExecutors(): AppExecutors = AppExecutors
    /** What the lists load their pictures with (Glide, through the screen's context). */
    val imageLoader: Context get() = requireContext()

    /** True while [setupViews] runs: what it sends the collectors waits for them (r_2.collectWhileAtLeast). */
    var isSettingUpViews = false
        private set

    // The collectors are registered first, so that what setupViews sends them through a flow
    // without replay (a photo's resolution) reaches them once the view is started.
    final override fun onViewReady() {
        isSettingUpViews = true
        setupViews()
        isSettingUpViews = false
        setupListeners()
        loadAds()
        logScreenEvents()
    }

    /** Fills the views: texts, lists, images. */
    open fun setupViews() {}

    /** Click and other listeners. */
    open fun setupListeners() {}

    /** Asks for this screen's ads. */
    open fun loadAds() {}

    /** The screen's own analytics events (the screen itself is logged by name already). */
    open fun logScreenEvents() {}

    final override fun flushNavigatorState() = onBackPressed()

    /** Back was pressed on this screen. */
    open fun onBackPressed() {
        super.flushNavigatorState()
    }

    /** Back to the screen below, or out of the activity when this is the last one. */
    fun navigateBack() {
        if (parentFragmentManager.backStackEntryCount > 0) parentFragmentManager.popBackStack()
        else requireActivity().finish()
    }

    fun popBackStack() {
        parentFragmentManager.popBackStack()
    }

    /** Collects [flow] while the view is started. */
    fun <T> observe(flow: Flow<T>, collector: FlowCollector<T>) = r_2.collectWhenStarted(this, flow, collector)

    fun <T> observeFlow(flow: Flow<T>, collector: FlowCollector<T>) = r_2.collectWhenStarted(this, flow, collector)

    /** Collects [flow] while the view is at least [state]. */
    fun <T> observeWithLifecycle(flow: Flow<T>, state: Lifecycle.State, collector: FlowCollector<T>) =
        r_2.collectWhileAtLeast(this, flow, state, collector)

    fun <T : ViewBinding> viewBinding(bind: KFunction1<View, T>): ReadOnlyProperty<Fragment, T> = viewbinding.viewBinding(bind)
}
