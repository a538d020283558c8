package app.consent

import adconfig.AdFormat
import ads2.AdPlaceConfig
import app.preferences.AppPreferences
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Reads the ad placements from the remote config: format, ad unit and enabled flag of each place
 * name, and whether the user is premium (no ads at all then).
 */
@Singleton
class AdPlacements @Inject constructor(
    private val appPreferences: AppPreferences,
) {
    /**
     * A name the config does not list is a disabled placement. The remote config repository that
     * holds the lists is not in the build yet, so no name is listed.
     */
    fun find(placeName: String): AdPlaceConfig = AdPlaceConfig(placeName, formatByName(placeName), "", enabled = false)

    fun isPremium(): Boolean = appPreferences.isPremium()

    /** Full-screen places are named action_* or back_*, the splash open ad ends in _open, and the others are containers. */
    private fun formatByName(placeName: String): AdFormat = when {
        placeName.startsWith("action_") || placeName.startsWith("back_") -> AdFormat.Interstitial
        placeName.endsWith("_open") -> AdFormat.AppOpen
        else -> AdFormat.Native
    }
}
