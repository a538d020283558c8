package app.consent

import adconfig.AdFormat
import adplace.AdPlace
import adplace.BannerAdPlace
import adplace.EmptyAdPlace
import adplace.NativeAdPlace
import adplace.ScreenAdPlace
import ads2.AdPlaceConfig
import app.preferences.AppPreferences
import com.elnetra.base.config.domain.data.adplaces.AppOpenAdPlace
import remoteconfig.RemoteConfigRepository
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Reads the ad placements from the remote config: format, ad unit and enabled flag of each place
 * name, and whether the user is premium (no ads at all then).
 */
@Singleton
class AdPlacements @Inject constructor(
    val remoteConfig: RemoteConfigRepository,
    private val appPreferences: AppPreferences,
) {
    /** A name the config does not list is a disabled placement. */
    fun find(placeName: String): AdPlaceConfig {
        val place = remoteConfig.findAdPlaceByName(placeName)
        val enabled = when (place) {
            is EmptyAdPlace -> false
            is ScreenAdPlace -> place.isEnabled
            else -> true
        }
        return AdPlaceConfig(placeName, formatOf(place, placeName), place.primaryAdUnit?.unitId ?: "", enabled)
    }

    fun isPremium(): Boolean = appPreferences.isPremium()

    /**
     * The format a place has: its own for banners and natives, else the config list it is in. A
     * name the config does not list keeps the format its name gives: full-screen places are named
     * action_* or back_*, the splash open ad ends in _open, and the others are containers.
     */
    private fun formatOf(place: AdPlace, placeName: String): AdFormat = when {
        place is BannerAdPlace -> place.adType
        place is NativeAdPlace -> place.adType
        place is AppOpenAdPlace || remoteConfig.adPlacesAppOpenCache?.contains(place) == true -> AdFormat.AppOpen
        place !is EmptyAdPlace -> AdFormat.Interstitial
        placeName.startsWith("action_") || placeName.startsWith("back_") -> AdFormat.Interstitial
        placeName.endsWith("_open") -> AdFormat.AppOpen
        else -> AdFormat.Native
    }
}
