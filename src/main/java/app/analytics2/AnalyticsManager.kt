package app.analytics2

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The app's analytics: named events with parameters, and screen views.
 */
interface AnalyticsManager {
    fun logEvent(eventName: String, params: Map<String, Any>)

    fun logScreen(screenName: String)
}

// The provider that AnalyticsTrackerImpl hands events to, in the shape it calls.
fun FirebaseAnalytics.logEvent(eventName: String, params: Map<String, Any>) {
    val bundle = Bundle()
    params.forEach { (key, value) -> bundle.putString(key, value.toString()) }
    logEvent(eventName, bundle)
}

fun FirebaseAnalytics.logScreen(screenName: String) {
    logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, Bundle().apply { putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName) })
}
