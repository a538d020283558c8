package appconfig

/**
 * App-wide switches from remote config. isHideNavigationBar changes for subscribers
 * (RemoteConfigRepository.applyPremiumConfigs).
 */
data class AppConfig(
    var isHideNavigationBar: Boolean,
    val isEnableAvoidCrash: Boolean,
    val susUrl: String,
    val testReloadDetail: Boolean,
    val isShowSplashAfterAppGotoBackground: Boolean,
    val timerInSecondShowSplashAfterAppGoToBackground: Long,
    val isUsingAlbumNameHidden: Boolean,
    val isEnableScreenshotRemoval: Boolean,
    val isEnableDuplicateFiles: Boolean,
    val isEnableCapacity: Boolean,
)
