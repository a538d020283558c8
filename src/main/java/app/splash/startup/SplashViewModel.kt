package app.splash.startup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics2.AnalyticsManager
import app.preferences.AppPreferences
import dagger.Lazy
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Dagger Lazy defers building AppPreferences and AnalyticsManager until get() is first called.
 */
@HiltViewModel
class SplashViewModel @Inject constructor(
    val appPreferences: Lazy<AppPreferences>,
    val analyticsManager: Lazy<AnalyticsManager>
) : ViewModel() {
    
    val state: MutableStateFlow<Any?> = MutableStateFlow(7)
    
    /**
     * Flags start false and times at 0L; this class never writes them, so callers must.
     */
    var isFirstLaunch = false
    var isResumed = false
    var isRemoteConfigReady = false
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

    /** How long the progress bar takes to fill, in ms; the splash sets it from its config. */
    var progressDuration = 0L

    /**
     * Shows the other full-screen format than the config names (interstitial for app open and the
     * reverse). Nothing turns it on: the config's format is shown.
     */
    var swapAdSource = false

    /**
     * Counts this start of the app (the main screen paces its prompts by it) off the main thread,
     * then publishes the new count through [state], which the splash collects.
     */
    fun loadState() {
        viewModelScope.launch {
            state.value = withContext(Dispatchers.IO) {
                appPreferences.get().run {
                    increaseCountOpenApp()
                    countOpenApp()
                }
            }
        }
    }
}
