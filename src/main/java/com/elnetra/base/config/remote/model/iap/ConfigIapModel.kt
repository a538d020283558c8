package com.elnetra.base.config.remote.model.iap

// The JSON of the subscription remote config value; tiers and vn are overrides.
class ConfigIapModel(
    val isEnable: Boolean? = null,
    val isEnableAdsForSubscribers: Boolean? = null,
    val isNativeConvertToBannerForSubscribers: Boolean? = null,
    val isHideNavigationBarForSubscribers: Boolean? = null,
    val isShowInHome: Boolean? = null,
    val isShowWhenScan: Boolean? = null,
    val isShowWhenRecover: Boolean? = null,
    val isShowWhenRecoverSuccess: Boolean? = null,
    val isShowWhenReOpenApp: Boolean? = null,
    val disableByCountries: List<String>? = null,
    val timeDelayToShowIconClose: Long? = null,
    val sku: String? = null,
    val skuList: List<String>? = null,
    val tier1: ConfigIapModel? = null,
    val tier2: ConfigIapModel? = null,
    val tier3: ConfigIapModel? = null,
    val vn: ConfigIapModel? = null,
)
