package tracking

import app.analytics2.AnalyticsManager

/**
 * An event with no parameters. Callers write it both as analytics.logEvent("name") and as
 * logEvent(analytics, "name").
 */
fun AnalyticsManager.logEvent(eventName: String) = logEvent(eventName, emptyMap())

@JvmName("logEventOf")
fun logEvent(analytics: AnalyticsManager, eventName: String) = analytics.logEvent(eventName)
