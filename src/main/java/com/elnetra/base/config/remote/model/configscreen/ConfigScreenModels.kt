package com.elnetra.base.config.remote.model.configscreen

/*
 * The JSON of the splash, intro and language screens' remote config values; tiers and vn are
 * overrides of the same shape.
 */

class ConfigScreenSplashModel(
    val progressTime: Long? = null,
    val progressTimeMinToNextScreenWhenAdsFailed: Long? = null,
    val progressTimeMinToShowAd: Long? = null,
    val progressTimeMinToShowAdWhenLanguageIsNextScreen: Long? = null,
    val progressPerCycle: Long? = null,
    val adTypeFirstOpen: String? = null,
    val adType: String? = null,
    val isAlwaysShowIntroAndLanguageScreen: Boolean? = null,
    val tier1: ConfigScreenSplashModel? = null,
    val tier2: ConfigScreenSplashModel? = null,
    val tier3: ConfigScreenSplashModel? = null,
    val vn: ConfigScreenSplashModel? = null,
)

class ConfigScreenIntroductionModel(
    val isEnable: Boolean? = null,
    val versionUsage: Int? = null,
    val isHighlightNextButton: Boolean? = null,
    val isOnlyShowNativeAdsInLastPage: Boolean? = null,
    val v2AdPagePositions: List<Int?>? = null,
    val v2FullAdPagePositions: List<Int?>? = null,
    val v3AdPagePositions: List<Int?>? = null,
    val v3AdFullPagePositions: List<Int?>? = null,
    val nextToLastPageIsEnable: Boolean? = null,
    val nextToLastPageTimeDelayForNext: Int? = null,
    val isEnableNextLastPageWhenAdClick: Boolean? = null,
    val tier1: ConfigScreenIntroductionModel? = null,
    val tier2: ConfigScreenIntroductionModel? = null,
    val tier3: ConfigScreenIntroductionModel? = null,
    val vn: ConfigScreenIntroductionModel? = null,
)

class ConfigScreenLanguageModel(
    val ctaStyle: String? = null,
    val ctaHasShadow: Boolean? = null,
    val ctaBackground: String? = null,
    val ctaTextIconColor: String? = null,
    val versionUsage: Int? = null,
    val itemBackgroundStyle: String? = null,
    val itemIsShowFlag: Boolean? = null,
    val itemIsShowSecondaryLanguageName: Boolean? = null,
    val isAutoSelectDefaultLanguage: Boolean? = null,
    val mainSaveButtonShowAfterSelectIsEnable: Boolean? = null,
    val mainSaveButtonShowAfterSelectDelay: Int? = null,
    val secondarySaveButtonIsEnable: Boolean? = null,
    val secondarySaveButtonTimeDelayForShow: Int? = null,
    val secondarySaveButtonIsEnableV2: Boolean? = null,
    val secondarySaveButtonTimeDelayForShowV2: Int? = null,
    val tier1: ConfigScreenLanguageModel? = null,
    val tier2: ConfigScreenLanguageModel? = null,
    val tier3: ConfigScreenLanguageModel? = null,
    val vn: ConfigScreenLanguageModel? = null,
)
