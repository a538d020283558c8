package listeners

import com.elnetra.base.BaseApp

/**
 * Knows whether any activity of the app is on screen and publishes it as BaseApp.isAdsEnabled, which
 * the app-open ad reads: an ad asked for while the app is in the background waits.
 */
class LifecycleListener {
    private var startedActivities = 0

    fun onActivityStarted() {
        startedActivities++
        BaseApp.isAdsEnabled = true
    }

    fun onActivityStopped() {
        // A configuration change stops and starts the same screen; the count never goes below 0.
        startedActivities = maxOf(0, startedActivities - 1)
        BaseApp.isAdsEnabled = startedActivities > 0
    }

    companion object {
        val instance = LifecycleListener()
    }
}
