package app.consent

import adconfig.AdFormat
import ads2.AdHolder
import ads2.AdPlaceConfig
import ads2.AppOpenAdHolder
import ads2.BannerAdHolder
import ads2.InterstitialAdHolder
import ads2.NativeAdHolder
import adunits.InterstitialTimeManager
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import app.adstate.AdResult
import app.adstate.AdShowResult
import app.adstate.AdShowState
import app.adstate.AdViewState
import app.adstate.BannerAdTypeNested
import app.adstate.BannerAdViewUnloaded
import app.adstate.NativeAdViewUnloaded
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.AdapterResponseInfo
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import state.ConsentStatus
import je.ConsentEvent
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.crashlytics.crashlytics
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's one ad facade over the Mobile Ads SDK: consent, then per-placement banners, native
 * ads and interstitials. Whether a placement may load comes from its config (enabled flag, and no
 * ads at all for premium users); the interstitial start delay and interval come from
 * [InterstitialTimeManager]. Every outcome is reported on the event flows below, which screens
 * read under several names. A request to show a full-screen ad always ends in exactly one
 * outcome ([finishShow]), shown or not, so the screen's continuation runs either way.
 */
@Singleton
class AdmobManager @Inject constructor(
    @ApplicationContext val context: Context,
    private val placements: AdPlacements,
) {
    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    //region consent
    lateinit var consentInformation: ConsentInformation
    val consentEvent = MutableSharedFlow<ConsentStatus>(extraBufferCapacity = 8)
    val isBusy = AtomicBoolean(false)
    val consentEvents = MutableSharedFlow<ConsentEvent>(extraBufferCapacity = 8)

    /** True once consent is settled and ads may be requested; splash waits for it. */
    val consentFlag = MutableStateFlow(false)
    //endregion

    //region state
    /** Loaded or loading holders by [cacheKey]. */
    val loadedAds = mutableMapOf<String, AdHolder>()
    val interstitialAds: Map<String, InterstitialAdHolder> get() = loadedAds.values.filterIsInstance<InterstitialAdHolder>().associateBy { it.adConfig.placeName }
    val adHolders: Map<String, AdHolder> get() = loadedAds.values.associateBy { it.adUnitId }
    val nativeAds: Map<String, NativeAdHolder> get() = loadedAds.values.filterIsInstance<NativeAdHolder>().associateBy { it.adConfig.placeName }

    var isSplashStarted = false
    var hasStarted = false
    private var isShowingFullScreen = false
    private var mobileAdsInitialized = false
    private var lastBanner: BannerAdHolder? = null

    /** Off placements by [cacheKey]: asked for and waiting for their answer, or just answered. */
    private val offAsked = linkedMapOf<String, Pair<AdPlaceConfig, Int>>()
    private val offAnswered = mutableSetOf<String>()

    /** True while the interstitial start delay runs; no interstitial shows meanwhile. */
    @JvmField
    val isCountingDown = MutableStateFlow(false)
    val countingDownState: StateFlow<Boolean> get() = isCountingDown
    private var countdownTimer: NativeAdPollTimer? = null
    //endregion

    //region events
    /** Banner and native outcomes (loaded or failed), one per placement and index. */
    val bannerEvents = MutableSharedFlow<AdHolder>(extraBufferCapacity = 16)
    val bannerEventsFlow: SharedFlow<AdHolder> get() = bannerEvents
    val nativeEvents: SharedFlow<AdHolder> get() = bannerEvents
    val nativeEventsFlow: SharedFlow<AdHolder> get() = bannerEvents
    val nativeAdEvents: SharedFlow<AdHolder> get() = bannerEvents
    val adStateFlow: SharedFlow<AdHolder> get() = bannerEvents

    /** What each ad container should show. */
    val adViewStates = MutableSharedFlow<AdViewState>(extraBufferCapacity = 16)
    val bannerNativeState: SharedFlow<AdViewState> get() = adViewStates
    val bannerLoadState: SharedFlow<AdViewState> get() = adViewStates

    /** The inline ad on a detail screen: null while none is loaded, so its container stays gone. */
    val inlineAdState = MutableStateFlow<AdHolder?>(null)
    val inlineAdHidden = MutableSharedFlow<Boolean>(extraBufferCapacity = 8)

    /** Full-screen ad outcomes, one per show request: Loaded after it was dismissed, Failure when not shown. */
    val interstitialEvents = MutableSharedFlow<AdHolder>(extraBufferCapacity = 16)
    val interstitialEventsFlow: SharedFlow<AdHolder> get() = interstitialEvents
    val adEventFlow: SharedFlow<AdHolder> get() = interstitialEvents
    val adEvents: SharedFlow<AdHolder> get() = interstitialEvents
    val showResults = MutableSharedFlow<AdShowState>(extraBufferCapacity = 16)
    val interstitialState: SharedFlow<AdShowState> get() = showResults

    /** (place name, status): 0 when the ad loaded or showed, 1 when it did not. */
    val adLoadStates = MutableSharedFlow<Pair<String, Int>>(extraBufferCapacity = 16)
    val adShowStates = MutableSharedFlow<Pair<String, Int>>(extraBufferCapacity = 16)

    /** True each time a full-screen ad request is over, shown or not. */
    val adStatus = MutableSharedFlow<Boolean>(extraBufferCapacity = 8)
    val interstitialDismissed: SharedFlow<Boolean> get() = adStatus
    val adState: SharedFlow<Boolean> get() = adStatus

    /** False each time a full-screen ad request is over: the screen may start its scan. */
    val fullScreenAdShowing = MutableSharedFlow<Boolean>(extraBufferCapacity = 8)
    val adClosedFlow = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val adFailedFlow = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val actionAdFinished: SharedFlow<String> get() = adClosedFlow
    val actionAdFailed: SharedFlow<String> get() = adFailedFlow

    /** Banner outcomes in the AdEvent form, and full-screen outcomes in the AdEvent form. */
    val events = MutableSharedFlow<AdEvent>(extraBufferCapacity = 8)
    val fullScreenEvents = MutableSharedFlow<AdEvent>(extraBufferCapacity = 8)

    /** Splash: a full-screen ad loaded / failed to load (true) / finished showing or could not show. */
    val onAdsLoaded = MutableSharedFlow<AdHolder>(extraBufferCapacity = 8)
    val onAdsFail = MutableSharedFlow<Boolean>(extraBufferCapacity = 8)
    val onAdsClosed = MutableSharedFlow<String>(extraBufferCapacity = 8)

    /** Mobile Ads SDK initialisation and rewarded outcomes. */
    val rewardedEvents = MutableSharedFlow<Any>(extraBufferCapacity = 8)
    //endregion

    //region config rules

    /** The placement as the remote config describes it (an unknown name is a disabled placement). */
    fun getAdConfig(placeName: String): AdPlaceConfig = placements.find(placeName)

    /** No ads at all for premium users, and none for a placement its config disables. */
    fun isAdBlocked(placeName: String): Boolean =
        placements.isPremium() || !getAdConfig(placeName).isEnabled()

    fun isAdEnabled(placeName: String) = !isAdBlocked(placeName)

    /** No ads anywhere (the user subscribed); the language screen reads it as consent.isAdFree(). */
    fun isAdFree(): Boolean = placements.isPremium()
    fun isBannerEnabled(placeName: String) = !isAdBlocked(placeName)

    fun hasAdShowing() = isShowingFullScreen

    /** An interstitial may show once the start delay is over and the interval since the last one has passed. */
    fun canShowInterstitialNow(now: Long = System.currentTimeMillis()): Boolean =
        !isCountingDown.value && now - InterstitialTimeManager.lastShowTime >= InterstitialTimeManager.interval * 1000L

    /** Starts the interstitial start delay: until it ends no interstitial shows. */
    fun startCountdownTimer() {
        countdownTimer?.cancel()
        val delayMs = InterstitialTimeManager.startDelay * 1000L
        if (delayMs <= 0L) {
            isCountingDown.value = false
            return
        }
        isCountingDown.value = true
        countdownTimer = NativeAdPollTimer(delayMs, this).also { it.start() }
    }

    fun buildAdRequest(): AdRequest = AdRequest.Builder().build()

    /** The app-open loads ask with these flags; every request is the same plain one. */
    fun buildAdRequest(extras: android.os.Bundle?, isFullScreen: Boolean, withConsent: Boolean): AdRequest = buildAdRequest()

    /** The ad unit a place loads from: its first unit. */
    fun getAdUnitId(place: com.elnetra.base.config.domain.data.adplaces.AdPlace): adplace.PrimaryAdUnit =
        place.primaryAdUnit ?: adplace.PrimaryAdUnit("")

    /** Logs an app-open slot's failed load together with its retry count. */
    fun ads2.AdSlot.observeAdLifecycle() {
        Log.i("AdmobManager", "AppOpenAd ${place.name} failed, retry ${retryCount}")
    }
    //endregion

    //region consent and SDK start

    /** Asks UMP for the consent state; splash waits on [consentFlag]. */
    fun startConsentInfoUpdate(activity: Activity) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context)
        consentEvent.tryEmit(ConsentStatus.Requesting)
        val params = com.google.android.ump.ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build()
        consentInformation.requestConsentInfoUpdate(
            activity, params,
            { UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { onConsentSettled() } },
            { error ->
                Log.e("AdmobManager", "RequestConsentError ${error.errorCode} ${error.message}")
                onConsentSettled()
            },
        )
    }

    /**
     * Consent is settled. The first time, the answer is applied to Crashlytics and Analytics (all
     * four consent types granted or all denied) and the Mobile Ads SDK starts when ads may be
     * requested; later times only announce a reset on [consentEvents].
     */
    fun onConsentSettled() {
        if (isBusy.getAndSet(true)) {
            consentEvents.tryEmit(ConsentEvent.Reset)
        } else {
            val canRequest = consentInformation.canRequestAds()
            Firebase.crashlytics.setCrashlyticsCollectionEnabled(canRequest)
            Firebase.analytics.setAnalyticsCollectionEnabled(canRequest)
            val status = if (canRequest) FirebaseAnalytics.ConsentStatus.GRANTED else FirebaseAnalytics.ConsentStatus.DENIED
            Firebase.analytics.setConsent(FirebaseAnalytics.ConsentType.entries.associateWith { status })
            if (canRequest) initializeMobileAds()
        }
        consentFlag.value = true
    }

    private fun initializeMobileAds() {
        if (mobileAdsInitialized) return
        mobileAdsInitialized = true
        MobileAds.initialize(context, AdInitListener(System.currentTimeMillis(), this))
    }

    fun isPrivacyOptionsRequired(): Boolean = ::consentInformation.isInitialized &&
        consentInformation.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

    fun showPrivacyOptions(activity: Activity) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, ConsentForm.OnConsentFormDismissedListener { error ->
            if (error != null) Log.i("AdmobManager", "Privacy options: ${error.message}")
        })
    }

    /** Ads are requested only once consent allows it. */
    private fun canRequestAds() = ::consentInformation.isInitialized && consentInformation.canRequestAds()
    //endregion

    //region loading

    /** Loads the ad of a placement in the format its config gives. */
    fun preloadAd(activity: Activity, placeName: String, showMediaView: Boolean = false, pagePosition: Int = 0) {
        val config = getAdConfig(placeName)
        when (config.format) {
            AdFormat.Banner -> loadBanner(activity, placeName, pagePosition)
            AdFormat.Native -> loadNative(activity, placeName, pagePosition)
            AdFormat.Interstitial -> loadInterstitial(activity, placeName)
            else -> reportPlacementOff(config, pagePosition)
        }
    }

    /** The intro pages name the index pageIndex; it is the same page position. */
    fun preloadAd(activity: Activity, placeName: String, showMediaView: Boolean, pageIndex: Int?) =
        preloadAd(activity, placeName, showMediaView, pagePosition = pageIndex ?: 0)

    fun loadBanner(activity: Activity, placeName: String, index: Int = 0) {
        val config = getAdConfig(placeName)
        if (isAdBlocked(placeName) || !canRequestAds()) {
            reportPlacementOff(config, index)
            return
        }
        val holder = holderFor(config, index) { BannerAdHolder(config, index) } as? BannerAdHolder ?: return
        lastBanner = holder
        if (holder.isLoading || holder.isReady()) return
        loadBannerAd(activity, holder)
    }

    /** Runs the SDK load of a banner holder (again, on a retry); the result goes to [bannerEvents]. */
    fun loadBannerAd(activity: Activity, holder: BannerAdHolder) {
        val config = holder.adConfig
        val index = holder.position
        if (isAdBlocked(config.placeName) || !canRequestAds()) return
        loadedAds[cacheKey(config, index)] = holder
        lastBanner = holder
        holder.isLoading = true
        adViewStates.tryEmit(BannerAdViewUnloaded(config, index))
        val adView = AdView(activity).apply {
            adUnitId = config.unitId
            adSize = AdSize.BANNER
        }
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                holder.isLoading = false
                holder.adView = adView
                reportPlacementLoaded(holder)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                holder.isLoading = false
                adView.destroy()
                loadedAds.remove(cacheKey(config, index))
                reportPlacementFailure(config, index, error)
                retryPlacementLoad(activity, holder)
            }
        }
        adView.loadAd(buildAdRequest())
    }

    fun loadNative(activity: Activity, placeName: String, index: Int = 0) {
        val config = getAdConfig(placeName)
        if (isAdBlocked(placeName) || !canRequestAds()) {
            reportPlacementOff(config, index)
            return
        }
        val holder = holderFor(config, index) { NativeAdHolder(config, index) } as? NativeAdHolder ?: return
        if (holder.isLoading || holder.isReady()) return
        loadNativeAd(holder, activity)
    }

    /** Runs the SDK load of a native holder; the result goes to [bannerEvents]. */
    fun loadNativeAd(holder: NativeAdHolder, activity: Activity) {
        val config = holder.adConfig
        holder.isLoading = true
        adViewStates.tryEmit(NativeAdViewUnloaded(config, holder.position))
        AdLoader.Builder(activity, config.unitId)
            .forNativeAd { nativeAd ->
                holder.isLoading = false
                holder.nativeAd = nativeAd
                holder.loadedAt = System.currentTimeMillis()
                reportPlacementLoaded(holder)
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    holder.isLoading = false
                    loadedAds.remove(cacheKey(config, holder.position))
                    reportPlacementFailure(config, holder.position, error)
                    retryPlacementLoad(activity, holder)
                }
            })
            .build()
            .loadAd(buildAdRequest())
    }

    /** A native retry loads only while the placement may still load; the holder goes back into the cache. */
    fun prepareNativeAd(activity: Activity, holder: NativeAdHolder): Boolean {
        if (isAdBlocked(holder.adConfig.placeName) || !canRequestAds()) return false
        loadedAds[cacheKey(holder.adConfig, holder.position)] = holder
        return true
    }

    /**
     * A failed banner or native load is tried again after the config's delays (seconds, the last
     * one repeating) while its retry limit allows; an empty list means no retry. Every unit is
     * loaded from the place's primary unit, so the primary delays apply.
     */
    private fun retryPlacementLoad(activity: Activity, holder: AdHolder) {
        val remote = placements.remoteConfig
        val (maxRetry, delays) = if (holder is BannerAdHolder) remote.getBannerAdsConfig().let { it.maxRetry to it.primaryRetryDelays }
        else (remote.nativeAdsConfig ?: remote.createNativeAdsConfig(remote.resolveCountry())).let { it.maxRetry to it.primaryRetryDelays }
        holder.isRetryable = holder.retryCount < maxRetry && delays.isNotEmpty()
        if (holder.isRetryable) scope.launch { retryAdLoad(holder.adConfig.placeName, holder, delays.map { it * 1000L }, activity) }
    }

    fun loadInterstitial(activity: Activity, placeName: String?, reloadOnTimeout: Boolean = false) {
        val config = getAdConfig(placeName ?: "")
        if (isAdBlocked(config.placeName) || !canRequestAds()) {
            reportInterstitialLoadFailure(config, null)
            return
        }
        val holder = holderFor(config, 0) { InterstitialAdHolder(config, 0) } as? InterstitialAdHolder ?: return
        if (holder.isLoading || holder.isReady()) return
        holder.isLoading = true
        holder.loadListener = reloadOnTimeout
        holder.reload = { loadInterstitial(activity, placeName, reloadOnTimeout) }
        InterstitialAd.load(activity, config.unitId, buildAdRequest(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                holder.isLoading = false
                holder.interstitialAd = ad
                holder.loadedAt = System.currentTimeMillis()
                InterstitialTimeManager.lastLoadTime = holder.loadedAt
                adLoadStates.tryEmit(config.placeName to 0)
                onAdsLoaded.tryEmit(holder)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                holder.isLoading = false
                // While the config's retries last, the holder stays (the retry's load goes on
                // counting in it) and the failure is reported only when the retries end.
                val retry = placements.remoteConfig.getInterstitialAdsConfig()
                holder.isRetryable = holder.retryCount < retry.maxRetry && retry.primaryRetryDelays.isNotEmpty()
                if (holder.isRetryable) {
                    scope.launch { appOpenRetryCoroutine(holder, config.placeName, retry.primaryRetryDelays, this@AdmobManager, activity) }
                    return
                }
                loadedAds.remove(cacheKey(config, 0))
                reportInterstitialLoadFailure(config, error)
            }
        })
    }

    private fun holderFor(config: AdPlaceConfig, index: Int, create: () -> AdHolder): AdHolder =
        loadedAds.getOrPut(cacheKey(config, index), create)

    private fun reportPlacementLoaded(holder: AdHolder) {
        holder.loadedAt = System.currentTimeMillis()
        adLoadStates.tryEmit(holder.adConfig.placeName to 0)
        bannerEvents.tryEmit(AdHolder.Loaded(holder))
    }

    /**
     * A placement that may not load is answered as an SDK load is: later, on the main thread, and
     * once. Asks for it that come again before the main thread has caught up with that answer (a
     * screen that asks again on every answer it hears) get no second one.
     */
    private fun reportPlacementOff(config: AdPlaceConfig, index: Int) {
        val key = cacheKey(config, index)
        if (key in offAnswered || key in offAsked) return
        offAsked[key] = config to index
        if (offAsked.size == 1) Handler(Looper.getMainLooper()).post(::answerOffPlacements)
    }

    private fun answerOffPlacements() {
        val asked = offAsked.values.toList()
        offAnswered += offAsked.keys
        offAsked.clear()
        asked.forEach { (config, index) -> reportPlacementFailure(config, index, null) }
        Handler(Looper.getMainLooper()).post { offAnswered.clear() }
    }

    private fun reportPlacementFailure(config: AdPlaceConfig, index: Int, error: LoadAdError?) {
        Log.i("AdmobManager", "${config.format} ${config.placeName} load failed: ${error?.message ?: "not allowed"}")
        adLoadStates.tryEmit(config.placeName to 1)
        adViewStates.tryEmit(BannerAdTypeNested(config.placeName, index))
        bannerEvents.tryEmit(AdHolder.Failure(config, index, error))
        inlineAdHidden.tryEmit(true)
        events.tryEmit(AdEvent.AdLoadFailed(config.placeName))
    }

    /** A full-screen load that is not retried any more ends as failed. */
    fun emitAdEvent(placeName: String) = reportInterstitialLoadFailure(getAdConfig(placeName), null)

    private fun reportInterstitialLoadFailure(config: AdPlaceConfig, error: LoadAdError?) {
        Log.i("AdmobManager", "Interstitial ${config.placeName} load failed: ${error?.message ?: "not allowed"}")
        adLoadStates.tryEmit(config.placeName to 1)
        onAdsFail.tryEmit(true)
    }
    //endregion

    //region showing

    /**
     * Shows the placement's ad. A full-screen placement shows its interstitial when one is loaded
     * and the timing rules allow it; otherwise the request ends at once as not shown (and a load
     * starts for next time). Banner and native placements are loaded into their containers.
     */
    fun showAd(activity: Activity, placeName: String?, index: Int = 0) {
        val config = getAdConfig(placeName ?: "")
        if (config.format == AdFormat.Banner || config.format == AdFormat.Native) {
            preloadAd(activity, config.placeName, pagePosition = index)
            return
        }
        if (isAdBlocked(config.placeName)) {
            finishShow(config, shown = false, AdResult.Skipped)
            return
        }
        val holder = loadedAds[cacheKey(config, 0)] as? InterstitialAdHolder
        val ad = holder?.interstitialAd
        if (ad == null || isShowingFullScreen || !canShowInterstitialNow()) {
            finishShow(config, shown = false, AdResult.NotReady)
            if (ad == null) loadInterstitial(activity, config.placeName)
            return
        }
        isShowingFullScreen = true
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                isShowingFullScreen = false
                InterstitialTimeManager.lastShowTime = System.currentTimeMillis()
                loadedAds.remove(cacheKey(config, 0))
                finishShow(config, shown = true, AdResult.Dismissed)
            }

            override fun onAdFailedToShowFullScreenContent(error: com.google.android.gms.ads.AdError) {
                isShowingFullScreen = false
                loadedAds.remove(cacheKey(config, 0))
                finishShow(config, shown = false, AdResult.Failed)
            }
        }
        ad.show(activity)
    }

    /** The one end of every full-screen show request: each flow a screen may wait on hears it. */
    private fun finishShow(config: AdPlaceConfig, shown: Boolean, reason: AdResult) {
        Log.i("AdmobManager", "Interstitial ${config.placeName} ${if (shown) "dismissed" else "not shown ($reason)"}")
        val holder = if (shown) AdHolder.Loaded(InterstitialAdHolder(config, 0)) else AdHolder.Failure(config, 0, null)
        interstitialEvents.tryEmit(holder)
        showResults.tryEmit(AdShowResult(config.placeName, shown, null, reason))
        adShowStates.tryEmit(config.placeName to if (shown) 0 else 1)
        adStatus.tryEmit(true)
        fullScreenAdShowing.tryEmit(false)
        if (shown) adClosedFlow.tryEmit(config.placeName) else adFailedFlow.tryEmit(config.placeName)
        fullScreenEvents.tryEmit(if (shown) AdEvent.AdClosed(config.placeName) else AdEvent.AdLoadFailed(config.placeName))
        onAdsClosed.tryEmit(config.placeName)
    }

    // Screens name the show request in their own words; each is [showAd].
    fun showInterstitial(activity: Activity, placeName: String?) = showAd(activity, placeName)
    fun showInterstitialAd(activity: Activity, placeName: String) = showAd(activity, placeName)
    fun tryShowAd(activity: Activity, placeName: String) = showAd(activity, placeName)
    fun admob(activity: Activity, placeName: String) = showAd(activity, placeName)
    fun emitAction(activity: Activity, placeName: String) = showAd(activity, placeName)
    fun showActionAd(activity: Activity, placeName: String) = showAd(activity, placeName)
    fun showBanner(activity: Activity, placeName: String) = showAd(activity, placeName)
    fun emitAdEvent(activity: Activity, placeName: String, reload: Boolean) = showAd(activity, placeName)

    // ... and the load requests; each is [preloadAd] or [loadInterstitial].
    fun loadAnchoredAd(activity: Activity, placeName: String) = preloadAd(activity, placeName)
    fun loadAndShowAd(activity: Activity, placeName: String) = preloadAd(activity, placeName)
    fun loadAndShowInterstitial(activity: Activity, placeName: String) = preloadAd(activity, placeName)
    fun view(activity: Activity, placeName: String) = preloadAd(activity, placeName)
    fun preload(activity: Activity, placeName: String) = preloadAd(activity, placeName)
    fun preloadActionAd(activity: Activity, placeName: String) = loadInterstitial(activity, placeName)
    fun preloadInterstitial(activity: Activity, placeName: String) = loadInterstitial(activity, placeName)
    fun registerBackInterceptor(activity: Activity, placeName: String) = loadInterstitial(activity, placeName)
    fun initBackFromPelriTix(activity: Activity, placeName: String) = loadInterstitial(activity, placeName)
    fun loadInterstitialIfNeed(activity: Activity, placeName: String, reloadOnTimeout: Boolean) =
        loadInterstitial(activity, placeName, reloadOnTimeout)

    /** Drops the placement's native ad at [index] and loads a fresh one. */
    fun refreshNativeAd(activity: Activity, placeName: String, showMediaView: Boolean, index: Int) {
        loadedAds.remove(cacheKey(getAdConfig(placeName), index))?.destroy()
        loadNative(activity, placeName, index)
    }

    /** The native ad of the download-complete screen. */
    fun loadNativeAd(activity: Activity) = loadNative(activity, "anchored_download_complete")

    /** Hides a placement's container and drops its ad; destroyed ads are loaded again on the next request. */
    fun hideAd(activity: Activity, placeName: String, destroy: Boolean) {
        val config = getAdConfig(placeName)
        loadedAds.keys.filter { it.startsWith(config.placeName + "#") }.forEach { key ->
            loadedAds.remove(key)?.destroy()
        }
        adViewStates.tryEmit(BannerAdTypeNested(config.placeName, 0))
    }

    fun removeBanner(activity: Activity, placeName: String, destroy: Boolean) = hideAd(activity, placeName, destroy)

    /** The held ad of a placement, or null when none is loaded. */
    fun findAd(placeName: String): AdHolder? =
        loadedAds.values.firstOrNull { it.adConfig.placeName == placeName && it.isReady() }

    /** A holder shown in a container is used up: the next request loads a fresh one. */
    fun markHolderUsed(config: AdPlaceConfig, index: Int) {
        loadedAds.remove(cacheKey(config, index))
    }

    /** Puts the held banner of the last banner placement into [container], if one is loaded. */
    fun showExistBanner(owner: LifecycleOwner, viewOwner: LifecycleOwner, container: ViewGroup, reload: Boolean) {
        val banner = lastBanner ?: return
        val adView = banner.adView ?: return
        (adView.parent as? ViewGroup)?.removeView(adView)
        for (i in 0 until container.childCount) {
            val old = container.getChildAt(i) as? AdView ?: continue
            if (loadedAds.values.none { (it as? BannerAdHolder)?.adView === old }) old.destroy()
        }
        container.removeAllViews()
        container.addView(adView)
    }

    fun showNewBanner(owner: LifecycleOwner, viewOwner: LifecycleOwner, container: ViewGroup, reload: Boolean) =
        showExistBanner(owner, viewOwner, container, reload)

    /** Forgets the held banner so that the next request builds a new one. */
    fun changeRefClient() {
        lastBanner?.let { loadedAds.remove(cacheKey(it.adConfig, it.position)) }
    }

    /** Loads the last banner placement again straight into [container]. */
    fun loadBanner(context: Context, container: ViewGroup) {
        val config = lastBanner?.adConfig ?: return
        if (isAdBlocked(config.placeName) || !canRequestAds()) return
        val adView = AdView(context).apply {
            adUnitId = config.unitId
            adSize = AdSize.BANNER
        }
        adView.adListener = object : AdListener() {
            override fun onAdFailedToLoad(error: LoadAdError) {
                container.removeView(adView)
                adView.destroy()
                reportPlacementFailure(config, 0, error)
            }
        }
        for (i in 0 until container.childCount) {
            val old = container.getChildAt(i) as? AdView ?: continue
            if (old !== lastBanner?.adView && loadedAds.values.none { (it as? BannerAdHolder)?.adView === old }) old.destroy()
        }
        container.removeAllViews()
        container.addView(adView)
        adView.loadAd(buildAdRequest())
    }

    /**
     * A loaded native ad of the placement at a sub-place level not yet shown, or null while none
     * is loaded.
     */
    fun findLoadedNativeAd(placeName: String, placeLevel: Int, shown: Set<Int>): app.adstate.NativeAdUiResource? {
        val holder = loadedAds.values.filterIsInstance<NativeAdHolder>().firstOrNull {
            it.adConfig.placeName == placeName && it.nativeAd != null && it.position !in shown
        } ?: return null
        return app.adstate.NativeAdUiResource(holder.position, holder.adConfig, holder)
    }

    fun trackAdPaidRevenue(adValue: AdValue, responseInfo: AdapterResponseInfo?) {
        Log.i("AdmobManager", "Paid ${adValue.valueMicros} ${adValue.currencyCode} from ${responseInfo?.adSourceName}")
    }
    //endregion

    companion object {
        /** The key of a placement's holder: one per place name and index. */
        @JvmStatic
        fun cacheKey(config: AdPlaceConfig, index: Int) = config.placeName + "#" + index
    }
}
