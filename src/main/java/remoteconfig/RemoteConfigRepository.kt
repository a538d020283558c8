/*
 * Builds and caches the app's remote-config-driven settings: timing for each ad format, in-app
 * purchase options, splash, language, introduction and daily-schedule settings, plus subscriber
 * rewriting of ad places. Most create methods read one key through readConfig and start from the
 * model's top-level values with hard-coded fallbacks. They then override field by field from a
 * per-country sub-object or, failing that, a tier sub-object picked by region. reloadConfigs
 * builds all of them under a mutex into the cache fields that the get methods return, and a get
 * method builds a fresh value while its cache is null. fetchConfig runs a remote fetch with a
 * ten-second timeout and hands the outcome to completeFetch.
 */
package remoteconfig

import adplace.AdPlace
import adconfig.AdFormat as AdType
import adplace.BannerAdPlace
import adplace.BannerSize
import adplace.EmptyAdPlace
import adplace.NativeAdPlace
import adplace.NativeCtaPosition
import adplace.NativeMediaVisibility
import adplace.NativeSize
import adplace.NativeTemplate
import adplace.PrimaryAdUnit
import adplace.SecondaryAdUnit
import adplace.TertiaryAdUnit
import adsconfig.AdClickConfig
import adsconfig.AppOpenAdsConfig
import adsconfig.BannerAdsConfig
import adsconfig.InterstitialAdConfig
import adsconfig.NativeAdConfig
import adsconfig.RewardedAdConfig
import adsconfig.RewardedVideoAdConfig
import adsmapper.AdClickConfigMapper
import adsmapper.AppOpenAdsConfigMapper
import adsmapper.BannerAdsConfigMapper
import adsmapper.InterstitialAdConfigMapper
import adsmapper.NativeAdConfigMapper
import adsmapper.RewardedAdConfigMapper
import adsmapper.RewardedVideoAdConfigMapper
import adunit.SubscriberAdUnits
import app.analytics2.AnalyticsManager
import app.network.isNetworkAvailable
import app.remoteconfig2.awaitReady
import app.remoteconfig2.fetchJob
import app.remoteconfig2.fetchRemoteConfigTask
import android.content.Context
import android.graphics.Color
import android.util.Log
import appconfig.AppConfig
import appmapper.AppConfigMapper
import com.elnetra.base.config.remote.model.configads.ConfigAdsModel
import com.elnetra.base.config.remote.model.configads.ConfigPreventAdClickModel
import com.elnetra.base.config.remote.model.configapp.ConfigAppModel
import com.elnetra.base.config.remote.model.configscheduledaily.ConfigScheduleDailyModel
import com.elnetra.base.config.remote.model.configscreen.ConfigScreenIntroductionModel
import com.elnetra.base.config.remote.model.configscreen.ConfigScreenLanguageModel
import com.elnetra.base.config.remote.model.configscreen.ConfigScreenSplashModel
import com.elnetra.base.config.remote.model.iap.ConfigIapModel
import app.config.ConfigIap as IapConfig
import iapmapper.IapConfigMapper
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.reflect.full.memberProperties
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.preferences.AppPreferences
import region.RegionType
import remote.DefaultValueProvider
import remote.RemoteConfigKey
import remote.RemoteConfigService
import schedule.ScheduleDailyConfig
import schedulemapper.ScheduleDailyConfigMapper
import icontype.IconType as CtaStyle
import screen.IntroductionScreenConfig
import screen.ItemBackgroundStyle
import screen.LanguageScreenConfig
import screen.SplashScreenConfig
import screenmapper.IntroductionScreenConfigMapper
import screenmapper.LanguageScreenConfigMapper
import screenmapper.SplashScreenConfigMapper
import tracking.logEvent
import util.getCountryCode
import app.util2.getDeviceLanguages

/**
 * A singleton whose mutable cache fields are shared by all callers. reloadConfigs writes them from
 * a background dispatcher while holding mutex. The get methods and applyPremiumConfigs read and
 * write the same fields without taking the lock.
 */
@Singleton
class RemoteConfigRepository @Inject constructor(
    val applicationContext: Context,
    private val analyticsManager: AnalyticsManager,
    private val remoteConfigService: RemoteConfigService,
    private val appPreferences: AppPreferences,
) : repository.RemoteConfigRepository {

    /**
     * SupervisorJob keeps the scope active after one child coroutine fails, so a later fetch or
     * reload can still launch. Children run on Main unless launched with another dispatcher, as
     * reloadConfigs does.
     */
    val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Serialises reloadConfigs so two reloads never interleave their writes to the cache fields.
     * The lock is not reentrant, so code inside withLock must not start another reload and wait
     * for it.
     */
    val mutex = Mutex()
    /**
     * With no replay or buffer, emit returns at once when nobody collects and the value is lost.
     * When collectors exist, emit suspends until each has received the value.
     */
    val mutableErrorMessages = MutableSharedFlow<Any>()
    val errorMessages = mutableErrorMessages.asSharedFlow()
    /**
     * Resolved on first access and then kept. resolveCountry casts the value to List<*>, so the
     * provider must yield a list, and its entries are compared against an upper-cased country
     * code.
     */
    val blockedCountries: Lazy<Any?> = lazy(DefaultValueProvider(13))
    val enabledCountries: Lazy<Any?> = lazy(DefaultValueProvider(14))

    /**
     * Ad place lists per format, read by findAdPlaceByName and rewritten by applyPremiumConfigs;
     * null means the list has not been filled yet.
     */
    var adPlacesAppOpenCache: List<AdPlace>? = null
    var adPlacesBannerCache: List<AdPlace>? = null
    var adPlacesNativeCache: List<AdPlace>? = null
    var adPlacesFullscreenCache: List<AdPlace>? = null
    var configIapAdPlaces: List<Any?>? = null
    /**
     * Supplies the ad unit ids that applyPremiumConfigs writes into converted ad places; when it
     * is null, each id becomes an empty string.
     */
    var subscriberAdUnits: SubscriberAdUnits? = null
    /**
     * Set only at the end of a reload that built every config, so it stays false if any create
     * call throws. While it is true, an unforced reload returns without work.
     */
    var isLoaded: Boolean = false

    /**
     * Per-config caches filled by reloadConfigs. While one is null, its get method builds a fresh
     * value from remote config on every call and does not store it.
     */
    var appConfigRaw: AppConfig? = null
    var iapConfigCache: IapConfig? = null
    var prevenAdClickAdsCache: AdClickConfig? = null
    var bannerAdsCache: BannerAdsConfig? = null
    var nativeAdsConfig: NativeAdConfig? = null
    var appOpenAdsCache: AppOpenAdsConfig? = null
    var interstitialAdsCache: InterstitialAdConfig? = null
    private var rewardedInterstitialAdsConfig: RewardedAdConfig? = null
    private var rewardedAdsConfig: RewardedVideoAdConfig? = null
    var splashConfigCache: SplashScreenConfig? = null
    var languageConfigCache: LanguageScreenConfig? = null
    var introductionConfigCache: IntroductionScreenConfig? = null
    var scheduleDailyConfigCache: ScheduleDailyConfig? = null

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Returns the launched Job so a caller can join it, as fetchRemoteConfigData does. The region
     * is resolved once and handed to every create method, so all configs in one reload agree on
     * it.
     */
    fun reloadConfigs(forceFetch: Boolean, isFirstFetch: Boolean): Job {
        // Runs on Dispatchers.Default rather than the scope's Main, so the reflection and JSON
        // parsing in the create methods stay off the main thread.
        return coroutineScope.launch(Dispatchers.Default) {
            mutex.withLock {
                // Checked inside the lock, so a reload queued behind another sees the flag that
                // one set. Example: isLoaded true, forceFetch false, isFirstFetch true still
                // rebuilds; only both flags false after a load returns early.
                if (isLoaded && !forceFetch && !isFirstFetch) return@withLock
                val regionType = resolveCountry()
                // Each create method returns its mapper's DEFAULT when its key is missing or
                // unparsable, so a completed reload leaves every cache non-null.
                appConfigRaw = createAppConfig(regionType)
                iapConfigCache = createIapConfig(regionType)
                prevenAdClickAdsCache = getPreventAdClickConfig()
                bannerAdsCache = createBannerAdsConfig(regionType)
                nativeAdsConfig = createNativeAdsConfig(regionType)
                appOpenAdsCache = createAppOpenAdsConfig(regionType)
                interstitialAdsCache = createInterstitialAdsConfig(regionType)
                rewardedInterstitialAdsConfig = createRewardedInterstitialAdsConfig(regionType)
                rewardedAdsConfig = createRewardedAdsConfig(regionType)
                splashConfigCache = createSplashScreenConfig(regionType)
                languageConfigCache = createLanguageScreenConfig(regionType)
                introductionConfigCache = createIntroductionScreenConfig(regionType)
                scheduleDailyConfigCache = createScheduleDailyConfig(regionType)
                // Set last, so a reload that throws midway leaves it false and the next unforced
                // call rebuilds everything again.
                isLoaded = true
            }
        }
    }

    // Reads a primitive value directly, anything else is parsed from the JSON string.
    private inline fun <reified T : Any> readConfig(key: String): T? {
        // The when branches on the reified class. Int is read as a Long and narrowed with toInt,
        // so a stored 4294967297 becomes 1. For primitive types the getter's value is returned
        // directly, so null reaches the caller only for model classes or a failed cast.
        val remoteConfig = remoteConfigService.remoteConfig()
        val jsonParser = remoteConfigService.jsonParser
        val value: Any? = when (T::class) {
            String::class -> remoteConfig.getString(key)
            Int::class -> remoteConfig.getLong(key).toInt()
            Boolean::class -> remoteConfig.getBoolean(key)
            Float::class -> remoteConfig.getDouble(key).toFloat()
            Double::class -> remoteConfig.getDouble(key)
            Long::class -> remoteConfig.getLong(key)
            else -> try {
                val json = remoteConfig.getString(key)
                // A blank string skips parsing and gives null. Any parse exception is swallowed
                // into null as well, so a malformed JSON value makes the caller fall back to its
                // mapper DEFAULT.
                if (!json.isBlank()) jsonParser.adapter(T::class.java).fromJson(json) else null
            } catch (ex: Exception) {
                null
            }
        }
        // Safe cast: a value of another type gives null instead of throwing.
        return value as? T
    }

    /**
     * Values are layered from lowest to highest: hard-coded fallbacks, then the model's top-level
     * fields, then at most one override model. Example: model.progressTime 20, region Enabled, no
     * localized override, tier2.progressTime null → 20 stays; with tier2.progressTime 40 it
     * becomes 40.
     */
    fun createSplashScreenConfig(regionType: RegionType): SplashScreenConfig {
        // A missing or unparsable key returns the mapper's DEFAULT at once, skipping all region
        // and locale handling.
        val model = readConfig<ConfigScreenSplashModel>(RemoteConfigKey.ScreenSplash.key)
            ?: return SplashScreenConfigMapper.DEFAULT
        val mapper = SplashScreenConfigMapper(applicationContext, regionType)
        var progressTime = model.progressTime ?: 30L
        var progressTimeMinToNextScreenWhenAdsFailed = model.progressTimeMinToNextScreenWhenAdsFailed ?: 5L
        var progressTimeMinToShowAd = model.progressTimeMinToShowAd ?: 5L
        var progressTimeMinToShowAdWhenLanguageIsNextScreen =
            model.progressTimeMinToShowAdWhenLanguageIsNextScreen ?: 5L
        var progressPerCycle = model.progressPerCycle ?: 10L
        // An absent key falls back to the AppOpen key, so the ad type is AppOpen whenever neither
        // the model nor an override names one.
        var adTypeFirstOpen = AdType.fromKey(model.adTypeFirstOpen ?: AdType.AppOpen.key)
        var adTypeAfterOpen = AdType.fromKey(model.adType ?: AdType.AppOpen.key)
        var isAlwaysShowIntroAndLanguageScreen = model.isAlwaysShowIntroAndLanguageScreen ?: false
        // The tier sub-models share the model's type, so their fields are read the same way as the
        // top-level ones; the one that applies is chosen below from mapper.regionType.
        val tier1 = model.tier1
        val tier2 = model.tier2
        val tier3 = model.tier3
        // A "vn" override applies to Vietnamese devices, otherwise one named after the country code
        var localizedModel: ConfigScreenSplashModel? = try {
            // Looks up a member property named vn by reflection and reads it from model. The cast
            // sits inside the try, so a property of another type also ends as null instead of
            // throwing.
            ConfigScreenSplashModel::class.memberProperties.firstOrNull { it.name == "vn" }
                ?.getter?.call(model) as ConfigScreenSplashModel?
        } catch (ex: Exception) {
            null
        }
        // The vn override is kept only when it exists and the device languages include vi;
        // otherwise the property named after the lower-cased country code replaces it. Example:
        // languages [en], country US → looks for us; languages [vi], vn present → vn; languages
        // [en], country VN → vn is found again through the country code.
        if (localizedModel == null || !getDeviceLanguages().contains("vi")) {
            // Lower-casing with Locale.ROOT keeps the result independent of the device locale, so
            // US always becomes us.
            val countryCode = getCountryCode(mapper.context).lowercase(Locale.ROOT)
            localizedModel = try {
                ConfigScreenSplashModel::class.memberProperties.firstOrNull { it.name == countryCode }
                    ?.getter?.call(model) as ConfigScreenSplashModel?
            } catch (ex: Exception) {
                null
            }
        }
        // A localized override, when found, wins outright, and the tier model is used only when
        // none exists. Blocked maps to tier1, Enabled to tier2 and Tier3 to tier3; Unknown, or a
        // tier left null in the model, gives no override.
        val tierModel = localizedModel ?: when {
            mapper.regionType is RegionType.Blocked && tier1 != null -> tier1
            mapper.regionType is RegionType.Enabled && tier2 != null -> tier2
            mapper.regionType is RegionType.Tier3 && tier3 != null -> tier3
            else -> null
        }
        // Each field takes the override only when it is non-null, so an override model can set
        // just the fields it changes.
        if (tierModel != null) {
            progressTime = tierModel.progressTime ?: progressTime
            progressTimeMinToNextScreenWhenAdsFailed =
                tierModel.progressTimeMinToNextScreenWhenAdsFailed ?: progressTimeMinToNextScreenWhenAdsFailed
            progressTimeMinToShowAd = tierModel.progressTimeMinToShowAd ?: progressTimeMinToShowAd
            progressTimeMinToShowAdWhenLanguageIsNextScreen =
                tierModel.progressTimeMinToShowAdWhenLanguageIsNextScreen
                    ?: progressTimeMinToShowAdWhenLanguageIsNextScreen
            progressPerCycle = tierModel.progressPerCycle ?: progressPerCycle
            // The ad types are replaced only when the override supplies a key, and fromKey
            // converts that key in turn.
            tierModel.adTypeFirstOpen?.let { adTypeFirstOpen = AdType.fromKey(it) }
            tierModel.adType?.let { adTypeAfterOpen = AdType.fromKey(it) }
            isAlwaysShowIntroAndLanguageScreen =
                tierModel.isAlwaysShowIntroAndLanguageScreen ?: isAlwaysShowIntroAndLanguageScreen
        }
        // progressPerCycle is passed third, not in the order the locals were declared, so the
        // arguments must be kept aligned with SplashScreenConfig's parameters by position.
        return SplashScreenConfig(
            progressTime,
            progressTimeMinToNextScreenWhenAdsFailed,
            progressPerCycle,
            adTypeFirstOpen,
            adTypeAfterOpen,
            progressTimeMinToShowAd,
            progressTimeMinToShowAdWhenLanguageIsNextScreen,
            isAlwaysShowIntroAndLanguageScreen,
        )
    }

    // Applies the subscriber settings to the app config and the cached ad places.
    fun applyPremiumConfigs() {
        // Non-subscribers return at once and every cache stays untouched.
        if (appPreferences.isPremium()) {
            // getIapConfig is called on each use. Before a reload has filled iapConfigCache, each
            // call builds the config anew from remote config.
            getAppConfig().isHideNavigationBar = getIapConfig().isHideNavigationBarForSubscribers
            // When ads are not enabled for subscribers, only the navigation-bar setting changes
            // and the ad place caches stay as they were.
            if (getIapConfig().isEnableAdsForSubscribers) {
                // App-open and fullscreen lists keep only places flagged for subscribers; a null
                // list stays null.
                adPlacesAppOpenCache = adPlacesAppOpenCache?.filter { it.isShowForSubscribers }
                adPlacesFullscreenCache = adPlacesFullscreenCache?.filter { it.isShowForSubscribers }
                // Banners are changed in place: only convertible ones stay enabled, and any loaded
                // ad is dropped so it is not reused.
                adPlacesBannerCache?.forEach { adPlace ->
                    if (adPlace is BannerAdPlace) {
                        adPlace.isEnabled = adPlace.isConvertible
                        adPlace.cachedAd = null
                    }
                }
                // Two exclusive branches follow. Here natives turn into banners; otherwise
                // convertible banners turn into natives below. Each branch returns on its own.
                if (getIapConfig().isNativeConvertToBannerForSubscribers) {
                    val adUnits = subscriberAdUnits?.bannerAdUnits
                    val convertedBanners = ArrayList<AdPlace>()
                    adPlacesNativeCache?.forEach { adPlace ->
                        if (adPlace is NativeAdPlace) {
                            val position = adPlace.position
                            // Only convertible natives whose position contains the lowercase text
                            // top or bottom qualify. The match is case-sensitive, so bottom_bar
                            // qualifies and Top_bar does not.
                            if (adPlace.isConvertible &&
                                (position.contains("top", false) || position.contains("bottom", false))
                            ) {
                                // The new banner copies margins, position, screen and flags from
                                // the native and uses the subscriber banner unit ids. The native's
                                // default layout key fills both layout-key arguments, and the
                                // remaining arguments get fixed values with size Adaptive.
                                convertedBanners.add(
                                    BannerAdPlace(
                                        BannerSize.Adaptive, 0, null, false, 0L, 0, 0,
                                        adPlace.marginStart, adPlace.marginEnd, adPlace.position,
                                        adPlace.defaultLayoutKey, adPlace.defaultLayoutKey, adPlace.screen,
                                        PrimaryAdUnit(adUnits?.primary as String? ?: ""),
                                        SecondaryAdUnit(adUnits?.secondary as String? ?: ""),
                                        TertiaryAdUnit(adUnits?.tertiary as String? ?: ""),
                                        adPlace.isEnabled, adPlace.isCollapsible, adPlace.isConvertible,
                                        adPlace.isAutoReload, AdType.Banner, adPlace.isPreload,
                                        adPlace.isShowShimmer,
                                    )
                                )
                            }
                        }
                    }
                    // Every native place is removed, converted or not. The converted banners are
                    // appended after the existing banners, which keep the enabled flags set above.
                    adPlacesNativeCache = emptyList()
                    adPlacesBannerCache = (adPlacesBannerCache ?: emptyList()) + convertedBanners
                    return
                }
                // Banner-to-native path. Qualifying natives are edited in place to the Banner
                // template, the subscriber native unit ids and their default layout key. Natives
                // that do not qualify are left out of the new list.
                val adUnits = subscriberAdUnits?.nativeAdUnits
                val convertedNatives = ArrayList<AdPlace>()
                adPlacesNativeCache?.forEach { adPlace ->
                    if (adPlace is NativeAdPlace) {
                        val position = adPlace.position
                        if (adPlace.isConvertible &&
                            (position.contains("top", false) || position.contains("bottom", false))
                        ) {
                            adPlace.template = NativeTemplate.Banner
                            adPlace.primaryAdUnit = PrimaryAdUnit(adUnits?.primary as String? ?: "")
                            adPlace.secondaryAdUnit = SecondaryAdUnit(adUnits?.secondary as String? ?: "")
                            adPlace.tertiaryAdUnit = TertiaryAdUnit(adUnits?.tertiary as String? ?: "")
                            adPlace.layoutKey = adPlace.defaultLayoutKey
                            convertedNatives.add(adPlace)
                        }
                    }
                }
                // By this point every banner's isEnabled equals isConvertible, so each banner
                // converted here carries isEnabled true. Margins, position, screen and flags are
                // copied, and the positional nulls and fixed values fill the remaining constructor
                // parameters.
                adPlacesBannerCache?.forEach { adPlace ->
                    if (adPlace is BannerAdPlace && adPlace.isConvertible) {
                        convertedNatives.add(
                            NativeAdPlace(NativeTemplate.Banner, NativeSize.Medium, null, null, null, null, null, null, null, null, null,
                                false, null, null, 5, 1, NativeCtaPosition.Bottom, 0, false, NativeMediaVisibility.Visible, null, null, null, null, null, null,
                                null, null, null, null, null, null, null, null, null, null, null, null, null,
                                null, null, null, null, null, null, null, null, null, null, null, null, null,
                                null, null, null, null, null, null, null, null, null, null, null, null, adPlace.marginTop, adPlace.marginBottom,
                                adPlace.marginStart, adPlace.marginEnd, adPlace.position, adPlace.defaultLayoutKey, adPlace.defaultLayoutKey, adPlace.screen,
                                PrimaryAdUnit(adUnits?.primary as String? ?: ""),
                                SecondaryAdUnit(adUnits?.secondary as String? ?: ""),
                                TertiaryAdUnit(adUnits?.tertiary as String? ?: ""),
                                adPlace.isEnabled, adPlace.isCollapsible, adPlace.isConvertible, adPlace.isAutoReload,
                                AdType.Native, adPlace.isPreload, adPlace.isShowShimmer)
                        )
                    }
                }
                // Natives now hold the edited places followed by the converted banners, and the
                // banner list is emptied.
                adPlacesNativeCache = convertedNatives
                adPlacesBannerCache = emptyList()
                return
            }
        }
    }

    /**
     * Each null cache is logged and skipped. The lists are joined in the order app open, banner,
     * native, fullscreen, so when two places share a name the earlier list wins. An unknown name,
     * or a call before any cache is filled, gives EmptyAdPlace(0) rather than null.
     */
    override fun findAdPlaceByName(adPlaceName: String): AdPlace {
        if (adPlacesAppOpenCache == null)
            Log.e("ALO", "adPlacesAppOpenCache is null")

        if (adPlacesBannerCache == null)
            Log.e("ALO", "adPlacesBannerCache is null")

        if (adPlacesNativeCache == null)
            Log.e("ALO", "adPlacesNativeCache is null")

        if (adPlacesFullscreenCache == null)
            Log.e("ALO", "adPlacesFullscreenCache is null")

        val adPlaces = mutableListOf<AdPlace>()
        adPlacesAppOpenCache?.let { adPlaces.addAll(it) }
        adPlacesBannerCache?.let { adPlaces.addAll(it) }
        adPlacesNativeCache?.let { adPlaces.addAll(it) }
        adPlacesFullscreenCache?.let { adPlaces.addAll(it) }

        return adPlaces.firstOrNull { it.name == adPlaceName } ?: EmptyAdPlace(0)
    }

    /**
     * Returns the cached value once a reload has run. Otherwise it builds one for the current
     * region, logs at error level and returns it without caching, so the next call builds again.
     */
    override fun getAppOpenAdsConfig(): AppOpenAdsConfig {
        return appOpenAdsCache ?: createAppOpenAdsConfig(resolveCountry()).also {
            Log.e("ALO", "getConfigAppOpenAds")
        }
    }

    /**
     * Applies the same base, localized and tier layering as createSplashScreenConfig to the
     * app-open key.
     */
    fun createAppOpenAdsConfig(regionType: RegionType): AppOpenAdsConfig {
        val model = readConfig<ConfigAdsModel>(RemoteConfigKey.AdsAppOpen.key)
            ?: return AppOpenAdsConfigMapper.DEFAULT
        val mapper = AppOpenAdsConfigMapper(applicationContext, regionType)
        model.isWaitLoadToShow
        var timeInterval = model.timeInterval ?: 1L
        // maxRetryCount falls back to 0 in each of the six ad-format configs built in this class.
        var maxRetryCount = model.maxRetryCount ?: 0
        // Null entries in the remote list are dropped, and a missing list gives an empty one.
        // Example: [1, null, 3] becomes [1, 3].
        var delayTimesD: List<Long> = model.delayTimesD?.filterNotNull() ?: emptyList()
        var delayTimesS: List<Long> = model.delayTimesS?.filterNotNull() ?: emptyList()
        // timeDisableV3 and timeDisableV2 fall back to 60 and 30 in each of the six ad-format
        // configs.
        var timeDisableV3 = model.timeDisableV3 ?: 60L
        var timeDisableV2 = model.timeDisableV2 ?: 30L
        val tier1 = model.tier1
        val tier2 = model.tier2
        val tier3 = model.tier3
        var localizedModel: ConfigAdsModel? = try {
            ConfigAdsModel::class.memberProperties.firstOrNull { it.name == "vn" }
                ?.getter?.call(model) as ConfigAdsModel?
        } catch (ex: Exception) {
            null
        }
        // Example: languages [vi, en] with a vn override set → vn applies even when the device
        // country is another one.
        if (localizedModel == null || !getDeviceLanguages().contains("vi")) {
            val countryCode = getCountryCode(mapper.context).lowercase(Locale.ROOT)
            localizedModel = try {
                ConfigAdsModel::class.memberProperties.firstOrNull { it.name == countryCode }
                    ?.getter?.call(model) as ConfigAdsModel?
            } catch (ex: Exception) {
                null
            }
        }
        // Example: region Enabled, no localized match, tier2 present → tier2 overrides; region
        // Unknown → no override, and the top-level values stand.
        val tierModel = localizedModel ?: when {
            mapper.regionType is RegionType.Blocked && tier1 != null -> tier1
            mapper.regionType is RegionType.Enabled && tier2 != null -> tier2
            mapper.regionType is RegionType.Tier3 && tier3 != null -> tier3
            else -> null
        }
        if (tierModel != null) {
            tierModel.isWaitLoadToShow
            timeInterval = tierModel.timeInterval ?: timeInterval
            maxRetryCount = tierModel.maxRetryCount ?: maxRetryCount
            // A tier list replaces the base list as a whole, even when it is empty: base [5, 10]
            // with tier [] gives []. Only a missing tier list keeps the base.
            tierModel.delayTimesD?.let { delayTimesD = it.filterNotNull() }
            tierModel.delayTimesS?.let { delayTimesS = it.filterNotNull() }
            timeDisableV3 = tierModel.timeDisableV3 ?: timeDisableV3
            timeDisableV2 = tierModel.timeDisableV2 ?: timeDisableV2
        }
        // maxRetryCount is passed before timeInterval, unlike the order of the locals above, so
        // the arguments must stay aligned with AppOpenAdsConfig's parameters.
        return AppOpenAdsConfig(maxRetryCount, timeInterval, timeDisableV3, timeDisableV2, delayTimesD, delayTimesS)
    }

    /**
     * Follows the same cache-or-build rule as getAppOpenAdsConfig.
     */
    override fun getBannerAdsConfig(): BannerAdsConfig {
        return bannerAdsCache ?: createBannerAdsConfig(resolveCountry()).also {
            Log.e("ALO", "getConfigBannerAds")
        }
    }

    /**
     * Reads the banner key and layers overrides like the other create methods.
     * bannerCollapsibleTimeInterval falls back to 45 when no layer sets it.
     */
    fun createBannerAdsConfig(regionType: RegionType): BannerAdsConfig {
        val model = readConfig<ConfigAdsModel>(RemoteConfigKey.AdsBanner.key)
            ?: return BannerAdsConfigMapper.DEFAULT
        val mapper = BannerAdsConfigMapper(applicationContext, regionType)
        var maxRetryCount = model.maxRetryCount ?: 0
        var delayTimesD: List<Long> = model.delayTimesD?.filterNotNull() ?: emptyList()
        var delayTimesS: List<Long> = model.delayTimesS?.filterNotNull() ?: emptyList()
        var timeDisableV3 = model.timeDisableV3 ?: 60L
        var timeDisableV2 = model.timeDisableV2 ?: 30L
        var bannerCollapsibleTimeInterval = model.bannerCollapsibleTimeInterval ?: 45L
        val tier1 = model.tier1
        val tier2 = model.tier2
        val tier3 = model.tier3
        var localizedModel: ConfigAdsModel? = try {
            ConfigAdsModel::class.memberProperties.firstOrNull { it.name == "vn" }
                ?.getter?.call(model) as ConfigAdsModel?
        } catch (ex: Exception) {
            null
        }
        if (localizedModel == null || !getDeviceLanguages().contains("vi")) {
            val countryCode = getCountryCode(mapper.context).lowercase(Locale.ROOT)
            localizedModel = try {
                ConfigAdsModel::class.memberProperties.firstOrNull { it.name == countryCode }
                    ?.getter?.call(model) as ConfigAdsModel?
            } catch (ex: Exception) {
                null
            }
        }
        val tierModel = localizedModel ?: when {
            mapper.regionType is RegionType.Blocked && tier1 != null -> tier1
            mapper.regionType is RegionType.Enabled && tier2 != null -> tier2
            mapper.regionType is RegionType.Tier3 && tier3 != null -> tier3
            else -> null
        }
        if (tierModel != null) {
            maxRetryCount = tierModel.maxRetryCount ?: maxRetryCount
            tierModel.delayTimesD?.let { delayTimesD = it.filterNotNull() }
            tierModel.delayTimesS?.let { delayTimesS = it.filterNotNull() }
            timeDisableV3 = tierModel.timeDisableV3 ?: timeDisableV3
            timeDisableV2 = tierModel.timeDisableV2 ?: timeDisableV2
            bannerCollapsibleTimeInterval = tierModel.bannerCollapsibleTimeInterval ?: bannerCollapsibleTimeInterval
        }
        return BannerAdsConfig(
            maxRetryCount, timeDisableV3, timeDisableV2, bannerCollapsibleTimeInterval, delayTimesD, delayTimesS
        )
    }

    /**
     * Follows the same cache-or-build rule as getAppOpenAdsConfig.
     */
    override fun getInterstitialAdsConfig(): InterstitialAdConfig {
        return interstitialAdsCache ?: createInterstitialAdsConfig(resolveCountry()).also {
            Log.e("ALO", "getConfigInterstitialAds")
        }
    }

    /**
     * Fallbacks when the model omits a field: maxShowPerSession 10, timePerSession 600,
     * timeInterval 37, timeIntervalAfterShowOpenAd 10, and isWaitLoadToShow false.
     */
    fun createInterstitialAdsConfig(regionType: RegionType): InterstitialAdConfig {
        val model = readConfig<ConfigAdsModel>(RemoteConfigKey.AdsInterstitial.key)
            ?: return InterstitialAdConfigMapper.DEFAULT
        val mapper = InterstitialAdConfigMapper(applicationContext, regionType)
        var isWaitLoadToShow = model.isWaitLoadToShow ?: false
        var maxShowPerSession = model.maxShowPerSession ?: 10
        var timePerSession = model.timePerSession ?: 600L
        var timeInterval = model.timeInterval ?: 37L
        var timeIntervalAfterShowOpenAd = model.timeIntervalAfterShowOpenAd ?: 10L
        var maxRetryCount = model.maxRetryCount ?: 0
        var delayTimesD: List<Long> = model.delayTimesD?.filterNotNull() ?: emptyList()
        var delayTimesS: List<Long> = model.delayTimesS?.filterNotNull() ?: emptyList()
        var timeDisableV3 = model.timeDisableV3 ?: 60L
        var timeDisableV2 = model.timeDisableV2 ?: 30L
        val tier1 = model.tier1
        val tier2 = model.tier2
        val tier3 = model.tier3
        var localizedModel: ConfigAdsModel? = try {
            ConfigAdsModel::class.memberProperties.firstOrNull { it.name == "vn" }
                ?.getter?.call(model) as ConfigAdsModel?
        } catch (ex: Exception) {
            null
        }
        if (localizedModel == null || !getDeviceLanguages().contains("vi")) {
            val countryCode = getCountryCode(mapper.context).lowercase(Locale.ROOT)
            localizedModel = try {
                ConfigAdsModel::class.memberProperties.firstOrNull { it.name == countryCode }
                    ?.getter?.call(model) as ConfigAdsModel?
            } catch (ex: Exception) {
                null
            }
        }
        val tierModel = localizedModel ?: when {
            mapper.regionType is RegionType.Blocked && tier1 != null -> tier1
            mapper.regionType is RegionType.Enabled && tier2 != null -> tier2
            mapper.regionType is RegionType.Tier3 && tier3 != null -> tier3
            else -> null
        }
        // Example: region Blocked, no localized override, and tier1 sets only maxShowPerSession 3
        // → that field becomes 3 and the other nine keep their base values.
        if (tierModel != null) {
            isWaitLoadToShow = tierModel.isWaitLoadToShow ?: isWaitLoadToShow
            maxShowPerSession = tierModel.maxShowPerSession ?: maxShowPerSession
            timePerSession = tierModel.timePerSession ?: timePerSession
            timeInterval = tierModel.timeInterval ?: timeInterval
            timeIntervalAfterShowOpenAd = tierModel.timeIntervalAfterShowOpenAd ?: timeIntervalAfterShowOpenAd
            maxRetryCount = tierModel.maxRetryCount ?: maxRetryCount
            tierModel.delayTimesD?.let { delayTimesD = it.filterNotNull() }
            tierModel.delayTimesS?.let { delayTimesS = it.filterNotNull() }
            timeDisableV3 = tierModel.timeDisableV3 ?: timeDisableV3
            timeDisableV2 = tierModel.timeDisableV2 ?: timeDisableV2
        }
        return InterstitialAdConfig(
            isWaitLoadToShow,
            maxShowPerSession,
            timePerSession,
            timeInterval,
            timeIntervalAfterShowOpenAd,
            maxRetryCount,
            delayTimesD,
            delayTimesS,
            timeDisableV3,
            timeDisableV2,
        )
    }

    /**
     * Nothing in this class reads nativeAdsConfig once reloadConfigs has filled it, and there is
     * no get method for it.
     */
    fun createNativeAdsConfig(regionType: RegionType): NativeAdConfig {
        val model = readConfig<ConfigAdsModel>(RemoteConfigKey.AdsNative.key)
            ?: return NativeAdConfigMapper.DEFAULT
        val mapper = NativeAdConfigMapper(applicationContext, regionType)
        var maxRetryCount = model.maxRetryCount ?: 0
        var delayTimesD: List<Long> = model.delayTimesD?.filterNotNull() ?: emptyList()
        var delayTimesS: List<Long> = model.delayTimesS?.filterNotNull() ?: emptyList()
        var timeDisableV3 = model.timeDisableV3 ?: 60L
        var timeDisableV2 = model.timeDisableV2 ?: 30L
        val tier1 = model.tier1
        val tier2 = model.tier2
        val tier3 = model.tier3
        var localizedModel: ConfigAdsModel? = try {
            ConfigAdsModel::class.memberProperties.firstOrNull { it.name == "vn" }
                ?.getter?.call(model) as ConfigAdsModel?
        } catch (ex: Exception) {
            null
        }
        if (localizedModel == null || !getDeviceLanguages().contains("vi")) {
            val countryCode = getCountryCode(mapper.context).lowercase(Locale.ROOT)
            localizedModel = try {
                ConfigAdsModel::class.memberProperties.firstOrNull { it.name == countryCode }
                    ?.getter?.call(model) as ConfigAdsModel?
            } catch (ex: Exception) {
                null
            }
        }
        val tierModel = localizedModel ?: when {
            mapper.regionType is RegionType.Blocked && tier1 != null -> tier1
            mapper.regionType is RegionType.Enabled && tier2 != null -> tier2
            mapper.regionType is RegionType.Tier3 && tier3 != null -> tier3
            else -> null
        }
        if (tierModel != null) {
            maxRetryCount = tierModel.maxRetryCount ?: maxRetryCount
            tierModel.delayTimesD?.let { delayTimesD = it.filterNotNull() }
            tierModel.delayTimesS?.let { delayTimesS = it.filterNotNull() }
            timeDisableV3 = tierModel.timeDisableV3 ?: timeDisableV3
            timeDisableV2 = tierModel.timeDisableV2 ?: timeDisableV2
        }
        return NativeAdConfig(maxRetryCount, delayTimesD, delayTimesS, timeDisableV3, timeDisableV2)
    }

    /**
     * Follows the same cache-or-build rule as getAppOpenAdsConfig.
     */
    override fun getRewardedAdsConfig(): RewardedVideoAdConfig {
        return rewardedAdsConfig ?: createRewardedAdsConfig(resolveCountry()).also {
            Log.e("ALO", "getConfigRewardedAds")
        }
    }

    /**
     * Follows the same cache-or-build rule as getAppOpenAdsConfig.
     */
    override fun getRewardedInterstitialAdsConfig(): RewardedAdConfig {
        return rewardedInterstitialAdsConfig ?: createRewardedInterstitialAdsConfig(resolveCountry()).also {
            Log.e("ALO", "getConfigRewardedInterstitialAds")
        }
    }

    /**
     * Reads the rewarded-interstitial key. As in createRewardedAdsConfig, isWaitLoadToShow falls
     * back to false.
     */
    fun createRewardedInterstitialAdsConfig(regionType: RegionType): RewardedAdConfig {
        val model = readConfig<ConfigAdsModel>(RemoteConfigKey.AdsRewardedInterstitial.key)
            ?: return RewardedAdConfigMapper.DEFAULT
        val mapper = RewardedAdConfigMapper(applicationContext, regionType)
        var isWaitLoadToShow = model.isWaitLoadToShow ?: false
        var maxRetryCount = model.maxRetryCount ?: 0
        var delayTimesD: List<Long> = model.delayTimesD?.filterNotNull() ?: emptyList()
        var delayTimesS: List<Long> = model.delayTimesS?.filterNotNull() ?: emptyList()
        var timeDisableV3 = model.timeDisableV3 ?: 60L
        var timeDisableV2 = model.timeDisableV2 ?: 30L
        val tier1 = model.tier1
        val tier2 = model.tier2
        val tier3 = model.tier3
        var localizedModel: ConfigAdsModel? = try {
            ConfigAdsModel::class.memberProperties.firstOrNull { it.name == "vn" }
                ?.getter?.call(model) as ConfigAdsModel?
        } catch (ex: Exception) {
            null
        }
        if (localizedModel == null || !getDeviceLanguages().contains("vi")) {
            val countryCode = getCountryCode(mapper.context).lowercase(Locale.ROOT)
            localizedModel = try {
                ConfigAdsModel::class.memberProperties.firstOrNull { it.name == countryCode }
                    ?.getter?.call(model) as ConfigAdsModel?
            } catch (ex: Exception) {
                null
            }
        }
        // Example: region Tier3 with tier3 absent reaches else, so there is no override and the
        // top-level values stand.
        val tierModel = localizedModel ?: when {
            mapper.regionType is RegionType.Blocked && tier1 != null -> tier1
            mapper.regionType is RegionType.Enabled && tier2 != null -> tier2
            mapper.regionType is RegionType.Tier3 && tier3 != null -> tier3
            else -> null
        }
        if (tierModel != null) {
            isWaitLoadToShow = tierModel.isWaitLoadToShow ?: isWaitLoadToShow
            maxRetryCount = tierModel.maxRetryCount ?: maxRetryCount
            tierModel.delayTimesD?.let { delayTimesD = it.filterNotNull() }
            tierModel.delayTimesS?.let { delayTimesS = it.filterNotNull() }
            timeDisableV3 = tierModel.timeDisableV3 ?: timeDisableV3
            timeDisableV2 = tierModel.timeDisableV2 ?: timeDisableV2
        }
        return RewardedAdConfig(isWaitLoadToShow, maxRetryCount, delayTimesD, delayTimesS, timeDisableV3, timeDisableV2)
    }

    /**
     * Reads the rewarded key with the same layering and fallbacks as
     * createRewardedInterstitialAdsConfig, and builds a RewardedVideoAdConfig.
     */
    fun createRewardedAdsConfig(regionType: RegionType): RewardedVideoAdConfig {
        val model = readConfig<ConfigAdsModel>(RemoteConfigKey.AdsRewarded.key)
            ?: return RewardedVideoAdConfigMapper.DEFAULT
        val mapper = RewardedVideoAdConfigMapper(applicationContext, regionType)
        var isWaitLoadToShow = model.isWaitLoadToShow ?: false
        var maxRetryCount = model.maxRetryCount ?: 0
        var delayTimesD: List<Long> = model.delayTimesD?.filterNotNull() ?: emptyList()
        var delayTimesS: List<Long> = model.delayTimesS?.filterNotNull() ?: emptyList()
        var timeDisableV3 = model.timeDisableV3 ?: 60L
        var timeDisableV2 = model.timeDisableV2 ?: 30L
        val tier1 = model.tier1
        val tier2 = model.tier2
        val tier3 = model.tier3
        var localizedModel: ConfigAdsModel? = try {
            ConfigAdsModel::class.memberProperties.firstOrNull { it.name == "vn" }
                ?.getter?.call(model) as ConfigAdsModel?
        } catch (ex: Exception) {
            null
        }
        if (localizedModel == null || !getDeviceLanguages().contains("vi")) {
            val countryCode = getCountryCode(mapper.context).lowercase(Locale.ROOT)
            localizedModel = try {
                ConfigAdsModel::class.memberProperties.firstOrNull { it.name == countryCode }
                    ?.getter?.call(model) as ConfigAdsModel?
            } catch (ex: Exception) {
                null
            }
        }
        val tierModel = localizedModel ?: when {
            mapper.regionType is RegionType.Blocked && tier1 != null -> tier1
            mapper.regionType is RegionType.Enabled && tier2 != null -> tier2
            mapper.regionType is RegionType.Tier3 && tier3 != null -> tier3
            else -> null
        }
        if (tierModel != null) {
            isWaitLoadToShow = tierModel.isWaitLoadToShow ?: isWaitLoadToShow
            maxRetryCount = tierModel.maxRetryCount ?: maxRetryCount
            tierModel.delayTimesD?.let { delayTimesD = it.filterNotNull() }
            tierModel.delayTimesS?.let { delayTimesS = it.filterNotNull() }
            timeDisableV3 = tierModel.timeDisableV3 ?: timeDisableV3
            timeDisableV2 = tierModel.timeDisableV2 ?: timeDisableV2
        }
        return RewardedVideoAdConfig(
            isWaitLoadToShow, maxRetryCount, delayTimesD, delayTimesS, timeDisableV3, timeDisableV2
        )
    }

    /**
     * applyPremiumConfigs writes isHideNavigationBar on the object returned here. When the cache
     * is null, that write lands on a fresh instance that is not kept.
     */
    override fun getAppConfig(): AppConfig {
        return appConfigRaw ?: createAppConfig(resolveCountry()).also {
            Log.e("ALO", "getConfigAppRaw")
        }
    }

    /**
     * Most flags fall back to true when absent, and timerInSecondShowSplashAfterAppGoToBackground
     * falls back to 300. isEnableDuplicateFiles is a val read only from the top-level model, so no
     * localized or tier override can change it.
     */
    fun createAppConfig(regionType: RegionType): AppConfig {
        val model = readConfig<ConfigAppModel>(RemoteConfigKey.App.key)
            ?: return AppConfigMapper.DEFAULT
        val mapper = AppConfigMapper(applicationContext, regionType)
        var isHideNavigationBar = model.isHideNavigationBar ?: true
        var isEnableAvoidCrash = model.isEnableAvoidCrash ?: true
        model.isForceUpdate
        model.isUseInAppReview
        var susUrl = model.susUrl ?: ""
        model.isLoadAdsInStart
        var testReloadDetail = model.testReloadDetail ?: true
        var isShowSplashAfterAppGotoBackground = model.isShowSplashAfterAppGotoBackground ?: true
        var timerInSecondShowSplashAfterAppGoToBackground =
            model.timerInSecondShowSplashAfterAppGoToBackground ?: 300L
        var isUsingAlbumNameHidden = model.isUsingAlbumNameHidden ?: true
        var isEnableScreenshotRemoval = model.isEnableScreenshotRemoval ?: true
        val isEnableDuplicateFiles = model.isEnableDuplicateFiles ?: false
        var isEnableCapacity = model.isEnableCapacity ?: true
        val tier1 = model.tier1
        val tier2 = model.tier2
        val tier3 = model.tier3
        var localizedModel: ConfigAppModel? = try {
            ConfigAppModel::class.memberProperties.firstOrNull { it.name == "vn" }
                ?.getter?.call(model) as ConfigAppModel?
        } catch (ex: Exception) {
            null
        }
        if (localizedModel == null || !getDeviceLanguages().contains("vi")) {
            val countryCode = getCountryCode(mapper.context).lowercase(Locale.ROOT)
            localizedModel = try {
                ConfigAppModel::class.memberProperties.firstOrNull { it.name == countryCode }
                    ?.getter?.call(model) as ConfigAppModel?
            } catch (ex: Exception) {
                null
            }
        }
        val tierModel = localizedModel ?: when {
            mapper.regionType is RegionType.Blocked && tier1 != null -> tier1
            mapper.regionType is RegionType.Enabled && tier2 != null -> tier2
            mapper.regionType is RegionType.Tier3 && tier3 != null -> tier3
            else -> null
        }
        // Example: base isEnableCapacity true, tier2 sets false on an Enabled device with no
        // localized override → false, while isHideNavigationBar keeps its base value.
        if (tierModel != null) {
            isHideNavigationBar = tierModel.isHideNavigationBar ?: isHideNavigationBar
            isEnableAvoidCrash = tierModel.isEnableAvoidCrash ?: isEnableAvoidCrash
            tierModel.isForceUpdate
            tierModel.isUseInAppReview
            tierModel.isLoadAdsInStart
            susUrl = tierModel.susUrl ?: susUrl
            testReloadDetail = tierModel.testReloadDetail ?: testReloadDetail
            isShowSplashAfterAppGotoBackground =
                tierModel.isShowSplashAfterAppGotoBackground ?: isShowSplashAfterAppGotoBackground
            timerInSecondShowSplashAfterAppGoToBackground =
                tierModel.timerInSecondShowSplashAfterAppGoToBackground
                    ?: timerInSecondShowSplashAfterAppGoToBackground
            isUsingAlbumNameHidden = tierModel.isUsingAlbumNameHidden ?: isUsingAlbumNameHidden
            isEnableScreenshotRemoval = tierModel.isEnableScreenshotRemoval ?: isEnableScreenshotRemoval
            isEnableCapacity = tierModel.isEnableCapacity ?: isEnableCapacity
        }
        return AppConfig(
            isHideNavigationBar,
            isEnableAvoidCrash,
            susUrl,
            testReloadDetail,
            isShowSplashAfterAppGotoBackground,
            timerInSecondShowSplashAfterAppGoToBackground,
            isUsingAlbumNameHidden,
            isEnableScreenshotRemoval,
            isEnableDuplicateFiles,
            isEnableCapacity,
        )
    }

    /**
     * Codes are compared upper-cased here, while the create methods match override property names
     * lower-cased. Blocked is checked first, so a code in both lists counts as Blocked. A blank
     * code, or one in neither list, gives Unknown; only Blocked, Enabled and Unknown come out of
     * this method.
     */
    override fun resolveCountry(): RegionType {
        val deviceCountry = getCountryCode(applicationContext).uppercase(Locale.ROOT)
        if (deviceCountry.isBlank()) return RegionType.Unknown
        if ((blockedCountries.value as List<*>).contains(deviceCountry)) {
            return RegionType.Blocked
        }
        if ((enabledCountries.value as List<*>).contains(deviceCountry)) {
            return RegionType.Enabled
        }
        return RegionType.Unknown
    }

    /**
     * Follows the same cache-or-build rule as getAppOpenAdsConfig.
     */
    override fun getIapConfig(): IapConfig {
        return iapConfigCache ?: createIapConfig(resolveCountry()).also {
            Log.e("ALO", "getConfigIap")
        }
    }

    /**
     * countryCode is computed once and serves both the override lookup and the disable check at
     * the end.
     */
    fun createIapConfig(regionType: RegionType): IapConfig {
        val model = readConfig<ConfigIapModel>(RemoteConfigKey.Iap.key)
            ?: return IapConfigMapper.DEFAULT
        val mapper = IapConfigMapper(applicationContext, regionType)
        val countryCode = getCountryCode(mapper.context).lowercase(Locale.ROOT)
        // Every boolean here falls back to true when absent, and timeDelayToShowIconClose falls
        // back to 3000.
        var isEnable = model.isEnable ?: true
        var isEnableAdsForSubscribers = model.isEnableAdsForSubscribers ?: true
        var isNativeConvertToBannerForSubscribers = model.isNativeConvertToBannerForSubscribers ?: true
        var isHideNavigationBarForSubscribers = model.isHideNavigationBarForSubscribers ?: true
        var isShowInHome = model.isShowInHome ?: true
        var isShowWhenScan = model.isShowWhenScan ?: true
        var isShowWhenRecover = model.isShowWhenRecover ?: true
        var isShowWhenRecoverSuccess = model.isShowWhenRecoverSuccess ?: true
        var isShowWhenReOpenApp = model.isShowWhenReOpenApp ?: true
        // Entries are lower-cased to match countryCode. Example: [US, GB] becomes [us, gb].
        var disableByCountries: List<String> =
            model.disableByCountries?.map { it.lowercase(Locale.ROOT) } ?: emptyList()
        var timeDelayToShowIconClose = model.timeDelayToShowIconClose ?: 3000L
        var sku = model.sku ?: "filesrecovery.subscriptions.weekly"
        // skillList falls back to a list from RemoteConfigKey when the model has none, and a tier
        // skuList replaces it as a whole.
        val skuList = model.skuList ?: RemoteConfigKey.defaultSkuList
        val tier1 = model.tier1
        val tier2 = model.tier2
        val tier3 = model.tier3
        var localizedModel: ConfigIapModel? = try {
            ConfigIapModel::class.memberProperties.firstOrNull { it.name == "vn" }
                ?.getter?.call(model) as ConfigIapModel?
        } catch (ex: Exception) {
            null
        }
        if (localizedModel == null || !getDeviceLanguages().contains("vi")) {
            localizedModel = try {
                ConfigIapModel::class.memberProperties.firstOrNull { it.name == countryCode }
                    ?.getter?.call(model) as ConfigIapModel?
            } catch (ex: Exception) {
                null
            }
        }
        // The country lookup above reuses countryCode instead of reading the country again.
        val tierModel = localizedModel ?: when {
            mapper.regionType is RegionType.Blocked && tier1 != null -> tier1
            mapper.regionType is RegionType.Enabled && tier2 != null -> tier2
            mapper.regionType is RegionType.Tier3 && tier3 != null -> tier3
            else -> null
        }
        // The if also yields a value: after applying the tier overrides, its last line picks the
        // tier skuList or the base one.
        val resolvedSkuList = if (tierModel != null) {
            isEnable = tierModel.isEnable ?: isEnable
            isEnableAdsForSubscribers = tierModel.isEnableAdsForSubscribers ?: isEnableAdsForSubscribers
            isNativeConvertToBannerForSubscribers =
                tierModel.isNativeConvertToBannerForSubscribers ?: isNativeConvertToBannerForSubscribers
            isHideNavigationBarForSubscribers =
                tierModel.isHideNavigationBarForSubscribers ?: isHideNavigationBarForSubscribers
            isShowInHome = tierModel.isShowInHome ?: isShowInHome
            isShowWhenScan = tierModel.isShowWhenScan ?: isShowWhenScan
            isShowWhenRecover = tierModel.isShowWhenRecover ?: isShowWhenRecover
            isShowWhenRecoverSuccess = tierModel.isShowWhenRecoverSuccess ?: isShowWhenRecoverSuccess
            isShowWhenReOpenApp = tierModel.isShowWhenReOpenApp ?: isShowWhenReOpenApp
            // A tier list replaces the base countries entirely; it does not add to them.
            tierModel.disableByCountries?.let { countries ->
                disableByCountries = countries.map { it.lowercase(Locale.ROOT) }
            }
            timeDelayToShowIconClose = tierModel.timeDelayToShowIconClose ?: timeDelayToShowIconClose
            sku = tierModel.sku ?: sku
            tierModel.skuList ?: skuList
        } else {
            skuList
        }
        // Enabled only when the flag is on and the device country is not listed. Example: isEnable
        // true with disableByCountries [us] on a US device gives false.
        return IapConfig(
            isEnable && !disableByCountries.contains(countryCode),
            isEnableAdsForSubscribers,
            isNativeConvertToBannerForSubscribers,
            isHideNavigationBarForSubscribers,
            isShowInHome,
            isShowWhenScan,
            isShowWhenRecover,
            isShowWhenRecoverSuccess,
            isShowWhenReOpenApp,
            timeDelayToShowIconClose,
            sku,
            resolvedSkuList,
        )
    }

    /**
     * Has no region or locale overrides and no cache check, so each call reads remote config
     * again. Fallbacks are maxAdClickPerSession 6, timePerSession 120 and
     * timeDisableAdsWhenReachedMaxAdClick 1800.
     */
    override fun getPreventAdClickConfig(): AdClickConfig {
        val model = readConfig<ConfigPreventAdClickModel>(RemoteConfigKey.AdsPreventAdClick.key)
            ?: return AdClickConfigMapper.DEFAULT
        AdClickConfigMapper()
        return AdClickConfig(
            model.maxAdClickPerSession ?: 6,
            model.timePerSession ?: 120L,
            model.timeDisableAdsWhenReachedMaxAdClick ?: 1800L,
        )
    }

    /**
     * Fallbacks: enabled, first notice after 0 days at hour 20, minute 30, repeating every 1 day,
     * with scenario version 0.
     */
    fun createScheduleDailyConfig(regionType: RegionType): ScheduleDailyConfig {
        val model = readConfig<ConfigScheduleDailyModel>(RemoteConfigKey.ScheduleDaily.key)
            ?: return ScheduleDailyConfigMapper.DEFAULT
        val mapper = ScheduleDailyConfigMapper(applicationContext, regionType)
        var isEnable = model.isEnable ?: true
        var noticeFirstAfterNumberOfDays = model.noticeFirstAfterNumberOfDays ?: 0
        var noticeHourOfDay = model.noticeHourOfDay ?: 20
        var noticeMinute = model.noticeMinute ?: 30
        var noticeDayInterval = model.noticeDayInterval ?: 1
        var notificationScheduleDailyScenarioVersion = model.notificationScheduleDailyScenarioVersion ?: 0
        val tier1 = model.tier1
        val tier2 = model.tier2
        val tier3 = model.tier3
        var localizedModel: ConfigScheduleDailyModel? = try {
            ConfigScheduleDailyModel::class.memberProperties.firstOrNull { it.name == "vn" }
                ?.getter?.call(model) as ConfigScheduleDailyModel?
        } catch (ex: Exception) {
            null
        }
        if (localizedModel == null || !getDeviceLanguages().contains("vi")) {
            val countryCode = getCountryCode(mapper.context).lowercase(Locale.ROOT)
            localizedModel = try {
                ConfigScheduleDailyModel::class.memberProperties.firstOrNull { it.name == countryCode }
                    ?.getter?.call(model) as ConfigScheduleDailyModel?
            } catch (ex: Exception) {
                null
            }
        }
        val tierModel = localizedModel ?: when {
            mapper.regionType is RegionType.Blocked && tier1 != null -> tier1
            mapper.regionType is RegionType.Enabled && tier2 != null -> tier2
            mapper.regionType is RegionType.Tier3 && tier3 != null -> tier3
            else -> null
        }
        // Example: base noticeHourOfDay 20, tier1 sets 9 on a Blocked device → 9, while
        // noticeMinute stays 30.
        if (tierModel != null) {
            isEnable = tierModel.isEnable ?: isEnable
            noticeFirstAfterNumberOfDays = tierModel.noticeFirstAfterNumberOfDays ?: noticeFirstAfterNumberOfDays
            noticeHourOfDay = tierModel.noticeHourOfDay ?: noticeHourOfDay
            noticeMinute = tierModel.noticeMinute ?: noticeMinute
            noticeDayInterval = tierModel.noticeDayInterval ?: noticeDayInterval
            notificationScheduleDailyScenarioVersion =
                tierModel.notificationScheduleDailyScenarioVersion ?: notificationScheduleDailyScenarioVersion
        }
        return ScheduleDailyConfig(
            isEnable,
            noticeFirstAfterNumberOfDays,
            noticeHourOfDay,
            noticeMinute,
            noticeDayInterval,
            notificationScheduleDailyScenarioVersion,
        )
    }

    /**
     * Follows the same cache-or-build rule as getAppOpenAdsConfig.
     */
    override fun getIntroductionScreenConfig(): IntroductionScreenConfig {
        return introductionConfigCache ?: createIntroductionScreenConfig(resolveCountry()).also {
            Log.e("ALO", "getConfigIntroductionScreen")
        }
    }

    /**
     * The four page-position lists follow the delay-list rule: nulls are dropped, a missing list
     * gives an empty one, and a tier list replaces the base one.
     */
    fun createIntroductionScreenConfig(regionType: RegionType): IntroductionScreenConfig {
        val model = readConfig<ConfigScreenIntroductionModel>(RemoteConfigKey.ScreenIntroduction.key)
            ?: return IntroductionScreenConfigMapper.DEFAULT
        val mapper = IntroductionScreenConfigMapper(applicationContext, regionType)
        var isEnable = model.isEnable ?: true
        var versionUsage = model.versionUsage ?: 1
        var isHighlightNextButton = model.isHighlightNextButton ?: true
        var isOnlyShowNativeAdsInLastPage = model.isOnlyShowNativeAdsInLastPage ?: false
        var v2AdPagePositions: List<Int> = model.v2AdPagePositions?.filterNotNull() ?: emptyList()
        var v2FullAdPagePositions: List<Int> = model.v2FullAdPagePositions?.filterNotNull() ?: emptyList()
        var v3AdPagePositions: List<Int> = model.v3AdPagePositions?.filterNotNull() ?: emptyList()
        var v3AdFullPagePositions: List<Int> = model.v3AdFullPagePositions?.filterNotNull() ?: emptyList()
        var nextToLastPageIsEnable = model.nextToLastPageIsEnable ?: false
        // nextToLastPageTimeDelayForNext falls back to 5 and versionUsage to 1 when the model
        // omits them.
        var nextToLastPageTimeDelayForNext = model.nextToLastPageTimeDelayForNext ?: 5
        var isEnableNextLastPageWhenAdClick = model.isEnableNextLastPageWhenAdClick ?: false
        val tier1 = model.tier1
        val tier2 = model.tier2
        val tier3 = model.tier3
        var localizedModel: ConfigScreenIntroductionModel? = try {
            ConfigScreenIntroductionModel::class.memberProperties.firstOrNull { it.name == "vn" }
                ?.getter?.call(model) as ConfigScreenIntroductionModel?
        } catch (ex: Exception) {
            null
        }
        if (localizedModel == null || !getDeviceLanguages().contains("vi")) {
            val countryCode = getCountryCode(mapper.context).lowercase(Locale.ROOT)
            localizedModel = try {
                ConfigScreenIntroductionModel::class.memberProperties.firstOrNull { it.name == countryCode }
                    ?.getter?.call(model) as ConfigScreenIntroductionModel?
            } catch (ex: Exception) {
                null
            }
        }
        val tierModel = localizedModel ?: when {
            mapper.regionType is RegionType.Blocked && tier1 != null -> tier1
            mapper.regionType is RegionType.Enabled && tier2 != null -> tier2
            mapper.regionType is RegionType.Tier3 && tier3 != null -> tier3
            else -> null
        }
        // Example: base v2AdPagePositions [1, 3], tier2 gives [2] on an Enabled device → [2]; a
        // tier without the list keeps [1, 3].
        if (tierModel != null) {
            isEnable = tierModel.isEnable ?: isEnable
            versionUsage = tierModel.versionUsage ?: versionUsage
            isHighlightNextButton = tierModel.isHighlightNextButton ?: isHighlightNextButton
            isOnlyShowNativeAdsInLastPage = tierModel.isOnlyShowNativeAdsInLastPage ?: isOnlyShowNativeAdsInLastPage
            tierModel.v2AdPagePositions?.let { v2AdPagePositions = it.filterNotNull() }
            tierModel.v2FullAdPagePositions?.let { v2FullAdPagePositions = it.filterNotNull() }
            tierModel.v3AdPagePositions?.let { v3AdPagePositions = it.filterNotNull() }
            tierModel.v3AdFullPagePositions?.let { v3AdFullPagePositions = it.filterNotNull() }
            nextToLastPageIsEnable = tierModel.nextToLastPageIsEnable ?: nextToLastPageIsEnable
            nextToLastPageTimeDelayForNext = tierModel.nextToLastPageTimeDelayForNext ?: nextToLastPageTimeDelayForNext
            isEnableNextLastPageWhenAdClick =
                tierModel.isEnableNextLastPageWhenAdClick ?: isEnableNextLastPageWhenAdClick
        }
        return IntroductionScreenConfig(
            isEnable,
            versionUsage,
            isHighlightNextButton,
            isOnlyShowNativeAdsInLastPage,
            v2AdPagePositions,
            v2FullAdPagePositions,
            v3AdPagePositions,
            v3AdFullPagePositions,
            nextToLastPageIsEnable,
            nextToLastPageTimeDelayForNext,
            isEnableNextLastPageWhenAdClick,
        )
    }

    /**
     * Follows the same cache-or-build rule as getAppOpenAdsConfig.
     */
    override fun getLanguageScreenConfig(): LanguageScreenConfig {
        return languageConfigCache ?: createLanguageScreenConfig(resolveCountry()).also {
            Log.e("ALO", "getConfigLanguageScreen")
        }
    }

    fun createLanguageScreenConfig(regionType: RegionType): LanguageScreenConfig {
        val model = readConfig<ConfigScreenLanguageModel>(RemoteConfigKey.ScreenLanguage.key)
            ?: return LanguageScreenConfigMapper.DEFAULT
        val mapper = LanguageScreenConfigMapper(applicationContext, regionType)
        var ctaStyle = CtaStyle.fromKey(model.ctaStyle ?: "")
        var ctaHasShadow = model.ctaHasShadow ?: true
        // Color.parseColor throws on a string it cannot parse, and the catch turns that into null,
        // so a bad base color leaves the color unset.
        var ctaBackground: Int? = try {
            model.ctaBackground?.let { Color.parseColor(it) }
        } catch (ex: Exception) {
            null
        }
        var ctaTextIconColor: Int? = try {
            model.ctaTextIconColor?.let { Color.parseColor(it) }
        } catch (ex: Exception) {
            null
        }
        var versionUsage = model.versionUsage ?: 1
        var itemBackgroundStyle = ItemBackgroundStyle.fromKey(model.itemBackgroundStyle ?: "")
        var itemIsShowFlag = model.itemIsShowFlag ?: false
        var itemIsShowSecondaryLanguageName = model.itemIsShowSecondaryLanguageName ?: false
        var isAutoSelectDefaultLanguage = model.isAutoSelectDefaultLanguage ?: false
        var mainSaveButtonShowAfterSelectIsEnable = model.mainSaveButtonShowAfterSelectIsEnable ?: false
        var mainSaveButtonShowAfterSelectDelay = model.mainSaveButtonShowAfterSelectDelay ?: 1
        var secondarySaveButtonIsEnable = model.secondarySaveButtonIsEnable ?: true
        // secondarySaveButtonTimeDelayForShow falls back to 7 and
        // mainSaveButtonShowAfterSelectDelay to 1 when absent.
        var secondarySaveButtonTimeDelayForShow = model.secondarySaveButtonTimeDelayForShow ?: 7
        model.secondarySaveButtonIsEnableV2
        model.secondarySaveButtonTimeDelayForShowV2
        val tier1 = model.tier1
        val tier2 = model.tier2
        val tier3 = model.tier3
        var localizedModel: ConfigScreenLanguageModel? = try {
            ConfigScreenLanguageModel::class.memberProperties.firstOrNull { it.name == "vn" }
                ?.getter?.call(model) as ConfigScreenLanguageModel?
        } catch (ex: Exception) {
            null
        }
        if (localizedModel == null || !getDeviceLanguages().contains("vi")) {
            val countryCode = getCountryCode(mapper.context).lowercase(Locale.ROOT)
            localizedModel = try {
                ConfigScreenLanguageModel::class.memberProperties.firstOrNull { it.name == countryCode }
                    ?.getter?.call(model) as ConfigScreenLanguageModel?
            } catch (ex: Exception) {
                null
            }
        }
        val tierModel = localizedModel ?: when {
            mapper.regionType is RegionType.Blocked && tier1 != null -> tier1
            mapper.regionType is RegionType.Enabled && tier2 != null -> tier2
            mapper.regionType is RegionType.Tier3 && tier3 != null -> tier3
            else -> null
        }
        if (tierModel != null) {
            versionUsage = tierModel.versionUsage ?: versionUsage
            tierModel.ctaStyle?.let { ctaStyle = CtaStyle.fromKey(it) }
            // A bad tier color is swallowed here and the earlier value, possibly null, is kept.
            // Example: base #FF0000 with tier #12 keeps #FF0000.
            try {
                tierModel.ctaBackground?.let { ctaBackground = Color.parseColor(it) }
            } catch (ex: Exception) {
            }
            try {
                tierModel.ctaTextIconColor?.let { ctaTextIconColor = Color.parseColor(it) }
            } catch (ex: Exception) {
            }
            ctaHasShadow = tierModel.ctaHasShadow ?: ctaHasShadow
            tierModel.itemBackgroundStyle?.let { itemBackgroundStyle = ItemBackgroundStyle.fromKey(it) }
            itemIsShowFlag = tierModel.itemIsShowFlag ?: itemIsShowFlag
            itemIsShowSecondaryLanguageName =
                tierModel.itemIsShowSecondaryLanguageName ?: itemIsShowSecondaryLanguageName
            isAutoSelectDefaultLanguage = tierModel.isAutoSelectDefaultLanguage ?: isAutoSelectDefaultLanguage
            mainSaveButtonShowAfterSelectIsEnable =
                tierModel.mainSaveButtonShowAfterSelectIsEnable ?: mainSaveButtonShowAfterSelectIsEnable
            mainSaveButtonShowAfterSelectDelay =
                tierModel.mainSaveButtonShowAfterSelectDelay ?: mainSaveButtonShowAfterSelectDelay
            secondarySaveButtonIsEnable = tierModel.secondarySaveButtonIsEnable ?: secondarySaveButtonIsEnable
            secondarySaveButtonTimeDelayForShow =
                tierModel.secondarySaveButtonTimeDelayForShow ?: secondarySaveButtonTimeDelayForShow
            tierModel.secondarySaveButtonIsEnableV2
            tierModel.secondarySaveButtonTimeDelayForShowV2
        }
        return LanguageScreenConfig(
            versionUsage,
            ctaStyle,
            ctaBackground,
            ctaTextIconColor,
            ctaHasShadow,
            itemBackgroundStyle,
            itemIsShowFlag,
            itemIsShowSecondaryLanguageName,
            isAutoSelectDefaultLanguage,
            mainSaveButtonShowAfterSelectIsEnable,
            mainSaveButtonShowAfterSelectDelay,
            secondarySaveButtonIsEnable,
            secondarySaveButtonTimeDelayForShow,
        )
    }

    /**
     * Follows the same cache-or-build rule as getAppOpenAdsConfig.
     */
    override fun getSplashScreenConfig(): SplashScreenConfig {
        return splashConfigCache ?: createSplashScreenConfig(resolveCountry()).also {
            Log.e("ALO", "getConfigSplashScreen")
        }
    }

    /*
     * The fetch. Splash starts it with fetchConfig(); the configs are rebuilt from what remote
     * config holds once the fetch completes, or after ten seconds without an answer, and
     * remoteDelayHolder (suspendFlag) tells the waiting screens: FetchState.Loading, then
     * FetchStatus.
     */
    val remoteDelayHolder = MutableSharedFlow<Any>(replay = 1)
    /**
     * A read-only view of remoteDelayHolder. Because the holder replays one value, a screen that
     * starts collecting after the fetch has ended still receives the last state.
     */
    val suspendFlag: SharedFlow<Any> get() = remoteDelayHolder
    val fetchMutex = Mutex()
    /**
     * Volatile, so a write from completeFetch, which the task's listener can call, is seen by the
     * coroutine that checks the flag after the delay.
     */
    @Volatile
    var fetchCompleted: Boolean = false
    val configClient: RemoteConfigService get() = remoteConfigService
    val context: Context get() = applicationContext
    val analytics: AnalyticsManager get() = analyticsManager
    /**
     * analytics and tracker both return the same AnalyticsManager passed to the constructor.
     */
    val tracker: AnalyticsManager get() = analyticsManager

    /**
     * Runs on the scope's Main dispatcher. Two paths end a fetch: the task's completion listener
     * and the check after the ten-second delay. An early completion does not cut the delay short;
     * the coroutine still waits the full ten seconds and then finds fetchCompleted true.
     */
    fun fetchConfig() {
        coroutineScope.launch {
            // Cleared before the fetch starts, so the check after the wait reflects only this fetch.
            fetchCompleted = false
            awaitReady()
            analyticsManager.logEvent("remote_config_fetch")
            Log.e("RemoteConfigRepository", "fetch loading")
            // fetchAndActivate returns a task whose listeners fire later, so this line does not
            // wait for the fetch. The complete listener reports isSuccessful and also fires on
            // failure, after the failure listener has logged the exception.
            remoteConfigService.remoteConfig().fetchAndActivate()
                .addOnFailureListener { Log.e("RemoteConfigRepository", "fetch failed", it) }
                .addOnCompleteListener { completeFetch(true, it.isSuccessful) }
            // Give the fetch ten seconds before treating it as timed out
            delay(10000L)
            // Example: a fetch answering after 4 seconds has already set fetchCompleted, so
            // nothing happens here. One still pending at 10 seconds is reported as a failure
            // through completeFetch(true, false), and if it answers later its listener calls
            // completeFetch a second time.
            if (!fetchCompleted) {
                analyticsManager.logEvent("remote_config_fetch_timeout")
                // The delayed retry runs only when a network is reported.
                if (applicationContext.isNetworkAvailable()) {
                    withContext(Dispatchers.Main) { fetchJob(1) }
                }
                Log.e("RemoteConfigRepository", "fetch complete timeout")
                completeFetch(true, false)
            }
        }
    }

    /**
     * Ends a fetch: the configs are rebuilt and the outcome is reported (fetchSucceeded tells
     * whether remote config answered).
     */
    fun completeFetch(forceFetch: Boolean, fetchSucceeded: Boolean) {
        // Sets the flag first, so the timeout check in fetchConfig treats the fetch as handled. It
        // then launches fetchRemoteConfigTask on Main without waiting, so the caller returns at
        // once.
        fetchCompleted = true
        coroutineScope.launch { fetchRemoteConfigTask(forceFetch, fetchSucceeded) }
    }

    suspend fun fetchRemoteConfigData() {
        // forceFetch true bypasses the isLoaded check, so this always rebuilds. join suspends
        // until that reload has finished, including any wait for a reload ahead of it on the
        // mutex.
        reloadConfigs(true, false).join()
    }

    // What changes for subscribers is applied to every freshly loaded config.
    fun onConfigsLoaded() {
        // applyPremiumConfigs reads the ad place caches and getIapConfig, so it must run after
        // those are filled. A second call works on the lists the first one already rewrote.
        applyPremiumConfigs()
    }

    // Debug builds log what the retry will load from, to check the values a test device gets.
    suspend fun getDebugConfigBlocker() {
        // resolveCountry runs on Default, off the main thread, and the log line lists every key
        // name in RemoteConfigKey.
        val region = withContext(Dispatchers.Default) { resolveCountry() }
        Log.d("RemoteConfigRepository", "region $region, keys ${RemoteConfigKey.entries.map { it.key }}")
    }

    /*
     * The configs under the names the screens read them by.
     */
    val splashConfig: SplashScreenConfig get() = getSplashScreenConfig()
    /**
     * Each alias runs its get method on every read, so before a reload each read builds a new
     * instance.
     */
    val languageConfig: LanguageScreenConfig get() = getLanguageScreenConfig()
    val interstitialConfig: InterstitialAdConfig get() = getInterstitialAdsConfig()
    /**
     * JvmName sets the getter name Java sees to the property name instead of the default
     * get-prefixed one.
     */
    @get:JvmName("introductionScreenConfig")
    val introductionScreenConfig: IntroductionScreenConfig get() = getIntroductionScreenConfig()
    @get:JvmName("iapConfig")
    val iapConfig: IapConfig get() = getIapConfig()
    val config: IapConfig get() = getIapConfig()
    /**
     * Returns the raw cache, which is null until a reload has run. loadPreventAdClickConfig, by
     * contrast, reads remote config on each call.
     */
    @get:JvmName("preventAdClickConfig")
    val preventAdClickConfig: AdClickConfig? get() = prevenAdClickAdsCache

    fun currentConfig(): IapConfig = getIapConfig()

    fun loadPreventAdClickConfig(): AdClickConfig = getPreventAdClickConfig()

    // The intro screens read their page and ad options as appConfig().
    fun appConfig(): IntroductionScreenConfig = getIntroductionScreenConfig()

    // Whether the subscription is offered at all.
    fun isEnabled(): Boolean = getIapConfig().isEnable

    /**
     * The appPreferences parameter shadows the constructor property, and it goes with activity
     * straight to canShowInHome.
     */
    fun shouldShowIap(activity: Context, appPreferences: AppPreferences): Boolean =
        getIapConfig().canShowInHome(activity, appPreferences)

    /**
     * Follows the same cache-or-build rule as the other get methods, but logs nothing when the
     * cache is null.
     */
    fun getScheduleDailyConfig(): ScheduleDailyConfig {
        return scheduleDailyConfigCache ?: createScheduleDailyConfig(resolveCountry())
    }
}
