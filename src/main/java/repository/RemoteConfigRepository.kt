package repository

import adplace.AdPlace
import adsconfig.AdClickConfig
import adsconfig.AppOpenAdsConfig
import adsconfig.BannerAdsConfig
import adsconfig.InterstitialAdConfig
import adsconfig.RewardedAdConfig
import adsconfig.RewardedVideoAdConfig
import app.config.ConfigIap
import appconfig.AppConfig
import region.RegionType
import screen.IntroductionScreenConfig
import screen.LanguageScreenConfig
import screen.SplashScreenConfig

/**
 * The typed remote config: every config the app reads, with defaults and region overrides
 * applied. remoteconfig.RemoteConfigRepository implements it.
 */
interface RemoteConfigRepository {
    fun findAdPlaceByName(adPlaceName: String): AdPlace
    fun getAppOpenAdsConfig(): AppOpenAdsConfig
    fun getBannerAdsConfig(): BannerAdsConfig
    fun getInterstitialAdsConfig(): InterstitialAdConfig
    fun getRewardedAdsConfig(): RewardedVideoAdConfig
    fun getRewardedInterstitialAdsConfig(): RewardedAdConfig
    fun getAppConfig(): AppConfig
    fun resolveCountry(): RegionType
    fun getIapConfig(): ConfigIap
    fun getPreventAdClickConfig(): AdClickConfig
    fun getIntroductionScreenConfig(): IntroductionScreenConfig
    fun getLanguageScreenConfig(): LanguageScreenConfig
    fun getSplashScreenConfig(): SplashScreenConfig
}
