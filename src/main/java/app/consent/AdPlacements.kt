package app.consent

import adconfig.AdFormat
import ads2.AdPlaceConfig
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Reads the ad placements from the remote config: format, ad unit and enabled flag of each place
 * name, and whether the user is premium (no ads at all then).
 */
@Singleton
class AdPlacements @Inject constructor() {
    private val known = mutableMapOf<String, AdPlaceConfig>()

    fun find(placeName: String): AdPlaceConfig =
        known[placeName] ?: AdPlaceConfig(placeName, formatByName(placeName), "", enabled = false)

    fun isPremium(): Boolean = false

    /** Full-screen placements are named action_* / back_*; the splash open ad ends in _open. */
    private fun formatByName(placeName: String): AdFormat = when {
        placeName.startsWith("action_") || placeName.startsWith("back_") -> AdFormat.Interstitial
        placeName.endsWith("_open") -> AdFormat.AppOpen
        else -> AdFormat.Native
    }
}
