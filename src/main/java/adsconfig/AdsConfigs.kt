package adsconfig

/*
 * Per-format ad rules from remote config. Times are seconds. Retries wait the listed delays in
 * turn (the last one repeats); primaryRetryDelays serve the primary ad unit, retryDelays the others.
 */

data class AppOpenAdsConfig(
    val maxRetry: Int,
    // timeInterval: the least time between two full-screen ads before an app-open ad shows
    val minShowInterval: Long,
    val timeDisableV3: Long,
    val timeDisableV2: Long,
    val primaryRetryDelays: List<Long>,
    val retryDelays: List<Long>,
)

data class BannerAdsConfig(
    val maxRetry: Int,
    val timeDisableV3: Long,
    val timeDisableV2: Long,
    val bannerCollapsibleTimeInterval: Long,
    val primaryRetryDelays: List<Long>,
    val retryDelays: List<Long>,
)

data class InterstitialAdConfig(
    val isWaitLoadToShow: Boolean,
    val maxShowPerSession: Int,
    val timePerSession: Long,
    // timeInterval: between two interstitials
    val interval: Long,
    // timeIntervalAfterShowOpenAd: after an app-open ad
    val startDelay: Long,
    val maxRetry: Int,
    val primaryRetryDelays: List<Long>,
    val retryDelays: List<Long>,
    val timeDisableV3: Long,
    val timeDisableV2: Long,
)

data class NativeAdConfig(
    val maxRetry: Int,
    val primaryRetryDelays: List<Long>,
    val retryDelays: List<Long>,
    val timeDisableV3: Long,
    val timeDisableV2: Long,
)

// Rewarded interstitial
data class RewardedAdConfig(
    val isWaitLoadToShow: Boolean,
    val maxRetry: Int,
    val primaryRetryDelays: List<Long>,
    val retryDelays: List<Long>,
    val timeDisableV3: Long,
    val timeDisableV2: Long,
)

// Rewarded video
data class RewardedVideoAdConfig(
    val isWaitLoadToShow: Boolean,
    val maxRetry: Int,
    val primaryRetryDelays: List<Long>,
    val retryDelays: List<Long>,
    val timeDisableV3: Long,
    val timeDisableV2: Long,
)

/**
 * Ad click pacing: clickLimit clicks within resetInterval block ads for blockDuration. The remote
 * values are seconds; the pacing compares them with clock times in milliseconds.
 */
data class AdClickConfig(
    val clickLimit: Int,
    val resetIntervalSeconds: Long,
    val blockDurationSeconds: Long,
) {
    val resetInterval: Long get() = resetIntervalSeconds * 1000L

    val blockDuration: Long get() = blockDurationSeconds * 1000L
}
