package remote

/**
 * The remote config keys. Each value is a JSON object of the matching model
 * (com.elnetra.base.config.remote.model); an absent or blank value leaves the built-in defaults.
 */
enum class RemoteConfigKey(val key: String) {
    ScreenSplash("config_screen_splash"),
    ScreenIntroduction("config_screen_introduction"),
    ScreenLanguage("config_screen_language"),
    AdsAppOpen("config_ads_app_open"),
    AdsBanner("config_ads_banner"),
    AdsInterstitial("config_ads_interstitial"),
    AdsNative("config_ads_native"),
    AdsRewardedInterstitial("config_ads_rewarded_interstitial"),
    AdsRewarded("config_ads_rewarded"),
    AdsPreventAdClick("config_ads_prevent_ad_click"),
    App("config_app"),
    Iap("config_iap"),
    ScheduleDaily("config_schedule_daily");

    companion object {
        val defaultSkuList: List<String> = listOf("filesrecovery.subscriptions.weekly")
    }
}
