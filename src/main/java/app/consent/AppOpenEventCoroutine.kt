/*
 * Emits on the manager's eventFlow the ad event for a code: 0 (the default) gives AdFailed, 1
 * AdShowed, 2 AdDismissed, and null or any other code AdImpression.
 */
package app.consent

import app.admanager.AdDismissed
import app.admanager.AdFailed
import app.admanager.AdImpression
import app.admanager.AdShowed

suspend fun appOpenEventCoroutine(
    manager: AppOpenManager,
    placeName: String,
    eventType: Int? = 0,
) {
    manager.eventFlow.emit(
        when (eventType) {
            0 -> AdFailed(placeName)
            1 -> AdShowed(placeName)
            2 -> AdDismissed(placeName)
            else -> AdImpression(placeName)
        },
    )
}
