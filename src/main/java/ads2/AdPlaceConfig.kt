package ads2

import adconfig.AdFormat
import android.util.Log

/**
 * One ad placement as the remote config describes it: its name, format, ad unit and whether it
 * may show. Screens read it under several names (placeName, placement, key, name()).
 */
class AdPlaceConfig(
    val placeName: String,
    val format: AdFormat,
    val unitId: String,
    private val enabled: Boolean,
) {
    val placement: String get() = placeName
    val key: String get() = placeName

    fun placeName() = placeName
    fun name() = placeName
    fun format() = format
    fun isEnabled() = enabled

    // The retry of a full-screen ad reads the place as its ad unit (id) and type.
    val id: String get() = unitId
    fun adUnitConfig() = this
    fun adType() = format

    fun logEventAdLoad() {
        Log.i("AdmobManager", "$placeName ad loaded")
    }

    fun logEventAdFailed() {
        Log.i("AdmobManager", "$placeName ad failed")
    }
}
