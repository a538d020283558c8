package com.elnetra.base.config.remote.model.configapp

// The JSON of the app remote config value; tiers and vn are overrides of the same shape.
class ConfigAppModel(
    val isHideNavigationBar: Boolean? = null,
    val isEnableAvoidCrash: Boolean? = null,
    val isForceUpdate: Boolean? = null,
    val isUseInAppReview: Boolean? = null,
    val susUrl: String? = null,
    val isLoadAdsInStart: Boolean? = null,
    val testReloadDetail: Boolean? = null,
    val isShowSplashAfterAppGotoBackground: Boolean? = null,
    val timerInSecondShowSplashAfterAppGoToBackground: Long? = null,
    val isUsingAlbumNameHidden: Boolean? = null,
    val isEnableScreenshotRemoval: Boolean? = null,
    val isEnableDuplicateFiles: Boolean? = null,
    val isEnableCapacity: Boolean? = null,
    val tier1: ConfigAppModel? = null,
    val tier2: ConfigAppModel? = null,
    val tier3: ConfigAppModel? = null,
    val vn: ConfigAppModel? = null,
)
