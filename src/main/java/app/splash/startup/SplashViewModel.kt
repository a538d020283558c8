package app.splash.startup

import androidx.lifecycle.ViewModel
import app.analytics2.AnalyticsManager
import app.preferences.AppPreferences
import dagger.Lazy
import app.flow.s0_2
import app.flow.t0_2
import javax.inject.Inject

/**
 * Dagger Lazy defers building AppPreferences and AnalyticsManager until get() is first called.
 */
class SplashViewModel @Inject constructor(
    val appPreferences: Lazy<AppPreferences>,
    val analyticsManager: Lazy<AnalyticsManager>
) : ViewModel() {
    
    val state: s0_2<Any?> = t0_2.a(7)
    
    /**
     * Flags start false and times at 0L; this class never writes them, so callers must.
     */
    var isFirstLaunch = false
    var isPremium = false
    var isOnboardingShown = false
    var isConsentGiven = false
    var isRated = false
    var isNotificationsEnabled = false
    
    var isAdLoaded = false
    var isInterstitialShown = false
    var lastAdShownTime = 0L
    
    var isBackgroundFlag = false
    var firstLaunchTime = 0L
    var lastSessionTime = 0L
    var sessionDuration = 0L
    
    var isSplashCompleted = false
    var isAdReady = false
    var isTimeoutReached = false
    var lastTimeoutTime = 0L
}
