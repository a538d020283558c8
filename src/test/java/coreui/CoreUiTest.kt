package coreui

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.SavedStateHandle
import androidx.viewbinding.ViewBinding
import app.activity.LaunchViewModel
import app.analytics2.AnalyticsManager
import app.background.BaseFragment
import app.consent.AdPlacements
import app.consent.AdmobManager
import app.event.Event
import app.fragment.AdScreenFragment
import app.fragment.BaseScreenFragment
import app.fragment.Screen
import app.network.NetworkMonitor
import app.preferences.AppPreferences
import com.elnetra.android.App
import com.elnetra.android.R
import com.elnetra.base.BaseApp
import dagger.Lazy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import remote.RemoteConfigService
import remoteconfig.RemoteConfigRepository

/** What every screen stands on: the Hilt application, its process-wide flags, the bases and routers. */
@RunWith(RobolectricTestRunner::class)
class CoreUiTest {

    private val app = RuntimeEnvironment.getApplication()
    private val preferences = AppPreferences(app)
    private val remoteConfig = RemoteConfigRepository(app, NoAnalytics, RemoteConfigService(), preferences)
    private val admob = AdmobManager(app, AdPlacements(remoteConfig, preferences))
    private val network = NetworkMonitor(app, CoroutineScope(Dispatchers.Main))
    private val hooks = mutableListOf<String>()
    private val started = mutableListOf<org.robolectric.android.controller.ActivityController<AppCompatActivity>>()

    /** Activities left started would count as the app in the foreground for the next test. */
    @After
    fun closeActivities() = started.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }

    object NoAnalytics : AnalyticsManager {
        override fun logEvent(eventName: String, params: Map<String, Any>) {}
        override fun logScreen(screenName: String) {}
    }

    object Back : Event
    object Refresh : Event

    /** A router as the app's are: its "back" (onScreenReady) is an event to the host. */
    class Router(remoteConfig: RemoteConfigRepository, val state: SavedStateHandle = SavedStateHandle()) :
        LaunchViewModel(remoteConfig, state) {
        override fun onScreenReady() = sendEvent(Back)
    }

    /** Hilt would inject these; here the same classes are handed in. */
    private fun AdScreenFragment.inject() {
        _adViewModel = Lazy { admob }
        _presenter = Lazy { analyticsTracker() }
        _settings = Lazy { preferences }
        _navigator = Lazy { remoteConfig }
        _results = Lazy { network }
        _bannerConfig = Lazy { remoteConfig }
    }

    private fun analyticsTracker(): AnalyticsManager =
        Class.forName("app.analytics2.AnalyticsTrackerImpl").declaredConstructors.single()
            .apply { isAccessible = true }.newInstance(app, Lazy { preferences }) as AnalyticsManager

    private fun hostOnScreen(): Pair<org.robolectric.android.controller.ActivityController<AppCompatActivity>, Host> {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().also { started += it }
        val host = Host(Router(remoteConfig), hooks) { it.inject() }.apply {
            resultsProvider = Lazy { network }
            _adViewModel = Lazy { admob }
            _presenter = Lazy { NoAnalytics }
            _settings = Lazy { preferences }
            _navigator = Lazy { remoteConfig }
        }
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        ShadowLooper.idleMainLooper()
        return controller to host
    }

    @Test
    fun theManifestsHiltApplicationStartsAndTracksTheForeground() {
        assertTrue(app is App)
        // Hilt injected BaseApp's fields before BaseApp.onCreate ran.
        assertTrue((app as BaseApp).installSourceHelper.context === app)

        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        assertTrue(BaseApp.isAdsEnabled)
        screen.pause().stop()
        assertFalse(BaseApp.isAdsEnabled)
    }

    @Test
    fun aScreenRunsItsHooksInOrderAndBackPopsTheHostsStackThenFinishes() {
        val (controller, host) = hostOnScreen()
        assertEquals(
            listOf("first observeViewModels", "first setupViews", "first setupListeners", "first loadAds", "first logScreenEvents"),
            hooks,
        )
        // Started screens tell their router which screen is on top.
        assertEquals(Screen.FAQMessages, host.router.state.get<Screen>("KEY_CURRENT_SCREEN"))

        host.addChildFragment(SecondScreen(host.router, hooks) { it.inject() })
        ShadowLooper.idleMainLooper()
        assertEquals(2, host.childFragmentManager.backStackEntryCount)

        controller.get().onBackPressedDispatcher.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertEquals(1, host.childFragmentManager.backStackEntryCount)
        assertFalse(controller.get().isFinishing)

        controller.get().onBackPressedDispatcher.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertTrue(hooks.containsAll(listOf("second back", "first back")))
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun anEventSentWhileTheHostIsAwayIsHandledOnceWhenItComesBack() {
        val (controller, host) = hostOnScreen()
        host.router.sendEvent(Refresh)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf<Event>(Refresh), host.handled)

        controller.pause().stop()
        host.router.sendEvent(Refresh)
        ShadowLooper.idleMainLooper()
        assertEquals(1, host.handled.size)
        assertTrue(host.router.isReady)

        controller.restart().resume()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf<Event>(Refresh, Refresh), host.handled)
        assertFalse(host.router.isReady)
    }
}

open class Screen1(
    private val hostRouter: CoreUiTest.Router,
    private val name: String,
    private val hooks: MutableList<String>,
    private val inject: (AdScreenFragment) -> Unit,
) : BaseFragment(R.layout.fragment_splash, 3) {
    override fun onAttach(context: android.content.Context) {
        inject(this)
        super.onAttach(context)
    }
    override val binding: ViewBinding get() = ViewBinding { requireView() }
    override val viewModel: LaunchViewModel get() = hostRouter
    override val screen = Screen.FAQMessages
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat) = insets
    override fun setupViews() { hooks += "$name setupViews" }
    override fun setupListeners() { hooks += "$name setupListeners" }
    override fun observeViewModels() { super.observeViewModels(); hooks += "$name observeViewModels" }
    override fun loadAds() { hooks += "$name loadAds" }
    override fun logScreenEvents() { hooks += "$name logScreenEvents" }
    override fun onBackPressed() { hooks += "$name back"; super.onBackPressed() }
}

class Host(val router: CoreUiTest.Router, private val hooks: MutableList<String>, private val inject: (AdScreenFragment) -> Unit) : BaseScreenFragment(R.layout.fragment_splash) {
    val handled = mutableListOf<Event>()
    override fun showInitialScreen() = addChildFragment(Screen1(router, "first", hooks, inject))
    override fun getContainerId() = R.id.splash_root_view
    override fun getRouter(): LaunchViewModel = router
    override fun getBinding(): ViewBinding = ViewBinding { requireView() }
    override fun handleEvent(event: Event) {
        handled += event
        if (event == CoreUiTest.Back) popBackStackOrFinish()
    }
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat) = insets
}

class SecondScreen(router: CoreUiTest.Router, hooks: MutableList<String>, inject: (AdScreenFragment) -> Unit) :
    Screen1(router, "second", hooks, inject)
