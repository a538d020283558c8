package com.elnetra.base.config.remote.model.configads

/*
 * The JSON of an ad format's remote config value. Every field may be absent; tier1/tier2/tier3
 * and vn hold overrides of the same shape for a country group or for Vietnam.
 */

class ConfigAdsModel(
    val isWaitLoadToShow: Boolean? = null,
    val timeInterval: Long? = null,
    val maxRetryCount: Int? = null,
    val delayTimesD: List<Long?>? = null,
    val delayTimesS: List<Long?>? = null,
    val timeDisableV3: Long? = null,
    val timeDisableV2: Long? = null,
    val bannerCollapsibleTimeInterval: Long? = null,
    val maxShowPerSession: Int? = null,
    val timePerSession: Long? = null,
    val timeIntervalAfterShowOpenAd: Long? = null,
    val tier1: ConfigAdsModel? = null,
    val tier2: ConfigAdsModel? = null,
    val tier3: ConfigAdsModel? = null,
    val vn: ConfigAdsModel? = null,
)

class ConfigPreventAdClickModel(
    val maxAdClickPerSession: Int? = null,
    val timePerSession: Long? = null,
    val timeDisableAdsWhenReachedMaxAdClick: Long? = null,
)
