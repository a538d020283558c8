/*
 * Forwards analytics events and screen names to a provider taken from app preferences. Each call
 * is launched on a main-thread coroutine scope, so callers return at once.
 */
package app.analytics2

import android.content.Context
import app.preferences.AppPreferences
import com.google.firebase.analytics.FirebaseAnalytics
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class AnalyticsTrackerImpl @Inject constructor(
    private val context: Context,
    private val appPreferences: dagger.Lazy<AppPreferences>,
) : AnalyticsManager {

    /**
     * SupervisorJob keeps one failing log call from cancelling the scope for later calls.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val analyticsClientLazy = lazy { FirebaseAnalytics.getInstance(context) }
    /**
     * The provider is read on the first log call and then cached, so later changes to
     * analyticsProvider are not seen.
     */
    private val providerLazy = lazy { appPreferences.get().analyticsProvider.value }

    override fun logEvent(eventName: String, params: Map<String, Any>) {
        scope.launch { providerLazy.value.logEvent(eventName, params) }
    }

    override fun logScreen(screenName: String) {
        scope.launch { providerLazy.value.logScreen(screenName) }
    }
}
