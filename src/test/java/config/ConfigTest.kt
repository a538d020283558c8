package config

import adconfig.AdFormat
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import android.telephony.TelephonyManager
import app.analytics2.AnalyticsManager
import app.network.NetworkMonitor
import app.preferences.AppPreferences
import app.referrer.InstallReferrerHelper
import app.referrer.InstallSourceCallback
import com.android.installreferrer.api.InstallReferrerClient
import app.remoteconfig2.FetchStatus
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import remote.RemoteConfigKey
import remote.RemoteConfigService
import remoteconfig.RemoteConfigRepository

/** Remote config defaults and overrides, the subscription offer rules, preferences, network state. */
@RunWith(RobolectricTestRunner::class)
class ConfigTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    private val analytics = object : AnalyticsManager {
        override fun logEvent(eventName: String, params: Map<String, Any>) {
            events += eventName
        }

        override fun logScreen(screenName: String) {}
    }

    private fun repository() = RemoteConfigRepository(context, analytics, RemoteConfigService(), AppPreferences(context))

    private fun remoteValues(vararg values: Pair<RemoteConfigKey, String>) {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values.associate { it.first.key to it.second })
    }

    private fun simCountry(code: String) {
        shadowOf(context.getSystemService(TelephonyManager::class.java)!!).setSimCountryIso(code)
    }

    @Before
    fun noRemoteValues() {
        remoteValues()
        simCountry("us")
    }

    @Test
    fun withoutRemoteValuesTheAppsDefaultsDriveItAndAValueReplacesOnlyItsFields() {
        val splash = repository().getSplashScreenConfig()
        assertEquals(30L, splash.timeoutSeconds)
        assertEquals(AdFormat.AppOpen, splash.adFormat)
        assertEquals("filesrecovery.subscriptions.weekly", repository().getIapConfig().productId)
        assertEquals(listOf("filesrecovery.subscriptions.weekly"), repository().getIapConfig().skuList)

        remoteValues(RemoteConfigKey.ScreenSplash to """{"progressTime": 12, "adType": "interstitial"}""")
        val overridden = repository().getSplashScreenConfig()
        assertEquals(12L, overridden.timeoutSeconds)
        assertEquals(AdFormat.Interstitial, overridden.adFormat)
        // Fields the value leaves out keep the defaults.
        assertEquals(AdFormat.AppOpen, overridden.firstOpenAdFormat)
        assertEquals(5L, overridden.minDisplaySeconds)

        // A value that doesn't parse counts as absent.
        remoteValues(RemoteConfigKey.ScreenSplash to """{"progressTime": "soon"""")
        assertEquals(30L, repository().getSplashScreenConfig().timeoutSeconds)
    }

    @Test
    fun aCountryOverrideWinsOverTheRegionTierWhichWinsOverTheBase() {
        remoteValues(
            RemoteConfigKey.ScreenSplash to
                """{"progressTime": 12, "tier1": {"progressTime": 7}, "tier2": {"progressTime": 8}, "vn": {"progressTime": 9}}""",
        )
        simCountry("us")
        assertEquals(7L, repository().getSplashScreenConfig().timeoutSeconds)
        simCountry("pl")
        assertEquals(8L, repository().getSplashScreenConfig().timeoutSeconds)
        simCountry("vn")
        assertEquals(9L, repository().getSplashScreenConfig().timeoutSeconds)
        // A country in neither list has no tier.
        simCountry("ke")
        assertEquals(12L, repository().getSplashScreenConfig().timeoutSeconds)
    }

    @Test
    fun theSubscriptionIsOfferedOnlyWhereEnabledUnpaidAndOnline() {
        val preferences = AppPreferences(context)
        val iap = repository().getIapConfig()
        assertTrue(iap.canShowIap(context, preferences))
        assertTrue(iap.canShow(context, preferences))

        preferences.setPremium(true)
        assertFalse(iap.canShowIap(context, preferences))
        preferences.setPremium(false)

        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertFalse(iap.canShowIap(context, preferences))
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED),
        )

        remoteValues(RemoteConfigKey.Iap to """{"disableByCountries": ["US"], "isShowWhenRecoverSuccess": false}""")
        val disabled = repository().getIapConfig()
        assertFalse(disabled.isEnabled)
        assertFalse(disabled.canShowIap(context, preferences))
        assertFalse(repository().shouldShowIap(context, preferences))
    }

    @Test
    fun subscribersGetTheNavigationBarRuleOfTheSubscriptionConfig() {
        remoteValues(RemoteConfigKey.Iap to """{"isHideNavigationBarForSubscribers": false}""")
        val repository = repository()
        AppPreferences(context).setPremium(true)
        repository.fetchConfig()
        repeat(200) {
            if (repository.suspendFlag.replayCache.lastOrNull() is FetchStatus) return@repeat
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The fetch completed (with no server, nothing new): the configs were rebuilt and the
        // subscriber rules applied to them.
        assertEquals(FetchStatus(true), repository.suspendFlag.replayCache.last())
        assertTrue(repository.isLoaded)
        assertFalse(repository.getAppConfig().isHideNavigationBar)
        assertEquals(listOf("remote_config_fetch"), events)
    }

    @Test
    fun preferencesKeepAValueThatIsWrittenUnderOneNameAndReadUnderAnother() {
        // Billing writes the premium state; the offer reads it as isPurchased, the ad rules as isPremium.
        AppPreferences(context).setPremium(true)
        assertTrue(AppPreferences(context).isPurchased())
    }

    @Test
    fun theNetworkIsUsableOnlyWhenAvailableAndValidatedForTheInternet() {
        val monitor = NetworkMonitor(context, CoroutineScope(Dispatchers.Main))
        val connectivity = shadowOf(context.getSystemService(ConnectivityManager::class.java)!!)
        val callback = connectivity.networkCallbacks.single()
        val network = context.getSystemService(ConnectivityManager::class.java)!!.activeNetwork!!
        fun wifi(vararg capabilityIds: Int) = ShadowNetworkCapabilities.newInstance().also { capabilities ->
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            capabilityIds.forEach { shadowOf(capabilities).addCapability(it) }
        }

        callback.onAvailable(network)
        callback.onCapabilitiesChanged(network, wifi(NetworkCapabilities.NET_CAPABILITY_INTERNET))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(monitor.stateFlow.value)

        callback.onCapabilitiesChanged(
            network,
            wifi(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED),
        )
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(monitor.stateFlow.value)

        callback.onLost(network)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(monitor.stateFlow.value)
    }

    @Test
    fun withoutAStoreTheInstallReferrerIsGivenUpAndItsParametersAreDecodedWhenThere() {
        val helper = InstallReferrerHelper(context, AppPreferences(context))
        // As the app's start-up task asks: no store answers here, so the connection is closed and
        // nothing is kept.
        val client = InstallReferrerClient.newBuilder(context).build()
        helper.referrerClient = client
        client.startConnection(InstallSourceCallback(0, helper))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(helper.referrerClient)
        assertEquals("", AppPreferences(context).installReferrer)

        assertEquals(
            mapOf("utm_source" to "google", "utm_campaign" to "spring sale"),
            helper.parseInstallReferrerParams("utm_source=google&utm_campaign=spring%20sale"),
        )
        assertEquals(emptyMap<String, String>(), helper.parseInstallReferrerParams("utm_source=%zz"))
    }
}
