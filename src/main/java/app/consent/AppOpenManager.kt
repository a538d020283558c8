package app.consent

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import app.admanager.ActionHandler
import app.admanager.AdLoaded
import ads2.AdSlot
import ads2.AdTimingConfig
import app.analytics2.AnalyticsManager
import remoteconfig.RemoteConfigRepository
import app.preferences.AppPreferences
import app.utils.currentTime
import app.utils.isNetworkAvailable
import com.google.android.gms.ads.appopen.AppOpenAd
import com.elnetra.base.BaseApp
import com.elnetra.base.config.domain.data.adplaces.AdPlace
import com.elnetra.base.config.domain.data.adplaces.AppOpenAdPlace
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Loads and shows app open ads and keeps track of the last started activity.
 */
@Singleton
class AppOpenManager @Inject constructor(
    val context: Context,
    val remoteConfigRepository: RemoteConfigRepository,
    val analyticsManager: AnalyticsManager,
    val adManager: ActionHandler,
    val appPreferences: AppPreferences,
) : Application.ActivityLifecycleCallbacks {

    /**
     * SupervisorJob keeps one failed child from cancelling the rest, and Dispatchers.Main runs
     * every emission and callback on the main thread.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * There is no replay or buffer, so an event emitted while nothing collects is dropped, and a
     * late collector never sees it.
     */
    val eventFlow = MutableSharedFlow<Any>()
    val flowCollector = eventFlow.asSharedFlow()

    private val adStates = mutableMapOf<String, AdSlot>()
    var refreshTimer: AppOpenExpiryTimer? = null

    companion object {
        var isEnabled = false
    }

    var currentActivity: Activity? = null
    private var isShowingAd = false

    /** Splash reads and sets these: whether splash already set the manager up, is on screen, and an ad shows. */
    var isInitialized = false
    var isSplashScreen = false
    var isAdShowing: Boolean
        get() = isShowingAd
        set(value) {
            isShowingAd = value
        }

    /** An app-open ad of some place has loaded. */
    val onNetworkAvailable = eventFlow.filterIsInstance<AdLoaded>()
    var allowLoad = true
    var allowShowOnStart: Boolean = true
    var allowShowOnResume: Boolean = true

    var pendingShow = false
    var pendingPlaceName = ""


    /**
     * The context must be the Application, or the cast throws and the manager cannot be created.
     */
    init {
        (context as Application).registerActivityLifecycleCallbacks(this)

        ProcessLifecycleOwner.get().lifecycle.addObserver(AppLifecycleObserver(this))
    }

    /**
     * Reuses the slot for this name unless its ad type changed. The place is always replaced with
     * the newest config.
     */
    private fun getAdState(adPlace: AdPlace): AdSlot {
        var adState = adStates[adPlace.name()]
        if (adState == null || adState.place.adType() != adPlace.adType()) {
            adState = AdSlot(adPlace)
            adStates[adPlace.name()] = adState
        }
        adState.place = adPlace
        return adState
    }

    /**
     * Loads an app open ad for the given place unless it is blocked by the ad manager,
     * already loading or already loaded.
     */
    fun loadAd(activity: Activity, adPlaceName: String) {
        // Blocked places report AdFailed, so callers waiting on eventFlow still get an answer.
        if (adManager.isAdBlocked(adPlaceName)) {
            emitAdEvent(adPlaceName)
            return
        }

        val adPlace = remoteConfigRepository.findAdPlaceByName(adPlaceName)

        val placeState = getAdState(adPlace)
        if (placeState.isLoading) return
        else {
            // An ad already held is announced again as AdLoaded instead of being loaded a second
            // time.
            placeState.appOpenAd?.also {
                scope.launch {
                    eventFlow.emit(AdLoaded(adPlaceName))
                }
                return
            }
        }

        // Set before the load starts, so a second loadAd for this place returns early until the
        // callback, or a load that throws, clears it.
        placeState.isLoading = true
        val loadTime = System.currentTimeMillis()



        val callback = AppOpenLoadCallback(adPlaceName, loadTime, placeState, this, activity)

        Log.i("AdmobManager", "AppOpenAd $adPlaceName start load")

        try {
            AppOpenAd.load(
                context,
                adManager.getAdUnitId(placeState.place).unitId(),
                adManager.buildAdRequest(null, true, true),
                callback
            )
        } catch (e: Exception) {
            // A load that throws is reported as AdFailed.
            placeState.isLoading = false
            emitAdEvent(adPlaceName)
        }
    }

    /**
     * eventType is left at its default of 0, so this always emits AdFailed. The splash hears
     * app-open failures as the ad facade's onAdsFail, as it does the interstitial's.
     */
    fun emitAdEvent(adPlaceName: String) {
        adManager.onAdsFail.tryEmit(true)
        scope.launch {
            appOpenEventCoroutine(this@AppOpenManager, adPlaceName)
        }
    }

    fun showAd(act: Activity, adPlaceName: String) {
        if (adManager.isAdBlocked(adPlaceName) || adManager.hasAdShowing()) {
            emitAdEvent(adPlaceName)
            return
        }
        val adPlace: AdPlace = remoteConfigRepository.findAdPlaceByName(adPlaceName)
        val adSlot: AdSlot = getAdState(adPlace)
        // With no ad, or an ad already showing, a load is started instead. Offline, failure is
        // reported at once.
        if (this@AppOpenManager.isShowingAd || adSlot.appOpenAd == null) {
            if (isNetworkAvailable(context)) {
                loadAd(act, adPlaceName)
            } else {
                emitAdEvent(adPlaceName)
                return
            }
            return
        }

        val config = remoteConfigRepository.getAppOpenAdsConfig()
        val appOpenDelaySecond: Long = config.minShowInterval

        // Shows only if at least minShowInterval has passed since the last full-screen ad.
        // Otherwise it reports failure.
        if (currentTime() - AdTimingConfig.lastFullScreenAdTime >= appOpenDelaySecond) {
            val callback = AppOpenFullScreenCallback(adPlaceName, act, this@AppOpenManager, adSlot)



            Log.i(
                "AdmobManager",
                "AppOpenAd $adPlaceName delay before show ${(adSlot.place as AppOpenAdPlace).delayBeforeShow}"
            )


            // While ads are disabled, the place is remembered in pendingShow and pendingPlaceName.
            // isShowingAd stays false.
            if (!BaseApp.isAdsEnabled) {
                pendingShow = true
                pendingPlaceName = adPlaceName
                Log.i("AdmobManager", "AppOpenAd $adPlaceName not show because in background ")
                return
            }


            Log.i("AdmobManager", "AppOpenAd $adPlaceName start show ")
            // While true, onActivityStarted leaves currentActivity unchanged.
            isShowingAd = true
            adSlot.appOpenAd?.fullScreenContentCallback = callback
            adSlot.appOpenAd?.setImmersiveMode(true)
            adSlot.appOpenAd?.show(act)
            // The expiry timer is stopped because the shown ad no longer needs refreshing.
            refreshTimer?.cancel()
            refreshTimer = null
        } else {
            emitAdEvent(adPlaceName)
        }
    }

    /**
     * Shows the place's app-open ad when one is held. Otherwise the request ends at once as not
     * shown: the facade's onAdsClosed, which also follows a dismissed ad, lets the splash go on.
     */
    fun showAdIfAvailable(act: Activity, adPlaceName: String) {
        if (adStates[remoteConfigRepository.findAdPlaceByName(adPlaceName).name()]?.appOpenAd == null) {
            adManager.onAdsClosed.tryEmit(adPlaceName)
            return
        }
        showAd(act, adPlaceName)
    }

    /** Drops every held app-open ad (they expired). */
    fun dropLoadedAds() {
        adStates.values.forEach { if (!it.isLoading) it.reset() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        if (!isShowingAd) {
            currentActivity = activity
        }
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {

    }


    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
