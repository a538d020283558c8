package ads

import adconfig.AdFormat
import adplace.AdPlace
import adsconfig.BannerAdsConfig
import adplace.BannerAdPlace
import adplace.BannerSize
import adplace.PrimaryAdUnit
import adplace.SecondaryAdUnit
import adplace.TertiaryAdUnit
import ads2.AdHolder
import adunits.InterstitialTimeManager
import android.app.Activity
import android.os.Looper
import app.adstate.AdResult
import app.adstate.AdShowResult
import app.adstate.AdShowState
import app.analytics2.AnalyticsTrackerImpl
import app.consent.AdPlacements
import app.consent.AdmobManager
import app.consent.AppOpenManager
import app.admanager.AdFailed
import com.elnetra.base.config.domain.data.adplaces.AppOpenAdPlace
import app.preferences.AppPreferences
import com.google.android.gms.ads.AdRequest
import dagger.Lazy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import remote.RemoteConfigService
import remoteconfig.RemoteConfigRepository
import java.util.concurrent.TimeUnit

/**
 * The ad facade's rules over the no-fill ad SDK: loads end in no-fill, show requests end as "not
 * shown" so the screen goes on, premium and disabled placements load nothing, and the
 * interstitial start delay and interval hold.
 */
@RunWith(RobolectricTestRunner::class)
class AdmobManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val preferences = AppPreferences(context)
    private val analytics = AnalyticsTrackerImpl(context, Lazy { preferences })
    private val remoteConfig = RemoteConfigRepository(
        context,
        analytics,
        RemoteConfigService(),
        preferences,
    )
    private val manager = AdmobManager(context, AdPlacements(remoteConfig, preferences))
    private val collectors = CoroutineScope(Dispatchers.Unconfined)
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        remoteConfig.adPlacesBannerCache = listOf(banner("anchored_scan_complete", enabled = true), banner("anchored_off", enabled = false))
        InterstitialTimeManager.lastShowTime = 0L
        InterstitialTimeManager.interval = 0L
        InterstitialTimeManager.startDelay = 0L
        // Consent is settled first, as splash does before any screen asks for ads.
        manager.startConsentInfoUpdate(activity)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() = collectors.cancel()

    @Test
    fun aLoadEndsInNoFillAndTheShowRequestStillEndsSoTheScreenGoesOn() {
        assertTrue(manager.consentFlag.value)
        val placementEvents = collect(manager.bannerEventsFlow)
        manager.loadBanner(activity, "anchored_scan_complete")
        shadowOf(Looper.getMainLooper()).idle()
        val failure = placementEvents.single() as AdHolder.Failure
        assertEquals(AdRequest.ERROR_CODE_NO_FILL, failure.error?.code)

        // The back action has no interstitial: the request ends at once as not shown, and every
        // flow a screen may wait on to go on hears it.
        val shown = collect(manager.interstitialState)
        val finished = collect(manager.adStatus)
        val interstitials = collect(manager.interstitialEventsFlow)
        manager.showAd(activity, "action_back_in_album_detail")
        assertFalse((shown.single() as AdShowResult).isShown)
        assertEquals(listOf(true), finished)
        assertTrue(interstitials.single() is AdHolder.Failure)
    }

    @Test
    fun premiumAndDisabledPlacementsLoadNothing() {
        val placementEvents = collect(manager.bannerEvents)
        // A screen that asks again on every answer it hears (the screenshot detail does) hears
        // one: the answer comes later, as an SDK load's does, and once.
        collectors.launch { manager.bannerEvents.collect { manager.loadBanner(activity, "anchored_off") } }
        manager.loadBanner(activity, "anchored_off")
        manager.loadBanner(activity, "anchored_off")
        assertTrue(placementEvents.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        assertNull((placementEvents.single() as AdHolder.Failure).error)
        assertTrue(manager.isAdBlocked("anchored_off"))

        preferences.setPremium(true)
        assertTrue(manager.isAdBlocked("anchored_scan_complete"))
        manager.loadBanner(activity, "anchored_scan_complete")
        shadowOf(Looper.getMainLooper()).idle()
        // Refused before any SDK request: no no-fill error, and nothing is being loaded.
        assertNull((placementEvents.last() as AdHolder.Failure).error)
        assertTrue(manager.loadedAds.isEmpty())
        val results = collect(manager.interstitialState)
        manager.showAd(activity, "action_back_in_album_detail")
        assertEquals(AdResult.Skipped, (results.single() as AdShowResult).reason)
    }

    @Test
    fun interstitialsWaitForTheStartDelayAndTheInterval() {
        InterstitialTimeManager.startDelay = 3L
        manager.startCountdownTimer()
        assertFalse(manager.canShowInterstitialNow())
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
        assertFalse(manager.countingDownState.value)
        assertTrue(manager.canShowInterstitialNow())

        InterstitialTimeManager.interval = 30L
        InterstitialTimeManager.lastShowTime = 1_000_000L
        assertFalse(manager.canShowInterstitialNow(1_000_000L + 29_000L))
        assertTrue(manager.canShowInterstitialNow(1_000_000L + 30_000L))
    }

    @Test
    fun anAppOpenLoadEndsInNoFillAndReportsTheFailure() {
        remoteConfig.adPlacesAppOpenCache = listOf(AppOpenAdPlace("splash_open", PrimaryAdUnit("unit-open"), 0L))
        val appOpen = AppOpenManager(context, remoteConfig, analytics, manager, preferences)
        val events = collect(appOpen.eventFlow)
        appOpen.loadAd(activity, "splash_open")
        shadowOf(Looper.getMainLooper()).idle()
        // The default app-open config allows no retry, so the no-fill answer is reported at once.
        assertEquals(listOf(AdFailed("splash_open")), events)
        assertFalse(appOpen.isAdShowing)
    }

    @Test
    fun aFailedBannerIsRetriedUntilTheConfigLimit() {
        // Two retries with a zero delay (the last delay repeats for the second one).
        remoteConfig.bannerAdsCache = BannerAdsConfig(2, 60L, 30L, 45L, listOf(0L), emptyList())
        val placementEvents = collect(manager.bannerEvents)
        manager.loadBanner(activity, "anchored_scan_complete")
        val holder = manager.loadedAds.values.single()
        // The retries wait off the main thread: wait for the third no-fill, the last one allowed.
        val deadline = System.currentTimeMillis() + 10_000L
        while (placementEvents.size < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(3, placementEvents.count { it is AdHolder.Failure })
        assertEquals(2, holder.retryCount)
        assertFalse(holder.isRetryable)
        assertTrue(manager.loadedAds.isEmpty())
    }

    private fun <T> collect(flow: Flow<T>): MutableList<T> {
        val values = mutableListOf<T>()
        collectors.launch { flow.collect { values += it } }
        return values
    }

    private fun banner(name: String, enabled: Boolean): AdPlace = BannerAdPlace(
        BannerSize.Adaptive, 0, null, false, 0L, 0, 0, 0, 0, name, "", "", "",
        PrimaryAdUnit("unit-$name"), SecondaryAdUnit(""), TertiaryAdUnit(""),
        enabled, false, false, false, AdFormat.Banner, false, false,
    )
}
