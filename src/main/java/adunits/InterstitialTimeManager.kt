package adunits

/**
 * Interstitial timing shared by every screen: when the last one showed and loaded (epoch ms), and
 * the config's minimum gap between two ([interval]) and delay after start ([startDelay]), in seconds.
 */
object InterstitialTimeManager {
    var lastShowTime = 0L
    var lastLoadTime = 0L
    var interval = 0L
    var startDelay = 0L

    /** When the last full-screen ad showed, in seconds (the unit of app.utils.currentTime). */
    var lastFullScreenAdTime: Long
        get() = lastShowTime / 1000L
        set(value) {
            lastShowTime = value * 1000L
        }
}
