package screen

import adconfig.AdFormat

/**
 * Splash timing (seconds) and which full-screen ad it shows, on the first open and afterwards.
 * The names in the comments are the remote config fields each one comes from.
 */
data class SplashScreenConfig(
    // progressTime: the longest the splash waits for its ad
    val timeoutSeconds: Long,
    // progressTimeMinToNextScreenWhenAdsFailed
    val minDisplaySeconds: Long,
    // progressPerCycle
    val progressSeconds: Long,
    // adTypeFirstOpen, adType
    val firstOpenAdFormat: AdFormat,
    val adFormat: AdFormat,
    // progressTimeMinToShowAd, progressTimeMinToShowAdWhenLanguageIsNextScreen
    val tickSeconds: Long,
    val languageTickSeconds: Long,
    // isAlwaysShowIntroAndLanguageScreen
    val alwaysShowLanguage: Boolean,
)
