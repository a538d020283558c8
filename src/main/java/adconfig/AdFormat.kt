package adconfig

/**
 * The ad formats a placement can have; the placement's config decides which one it is. Remote
 * config names a format by its key.
 */
enum class AdFormat(val key: String) {
    AppOpen("app_open"),
    Banner("banner"),
    Native("native"),
    Interstitial("interstitial"),
    Rewarded("rewarded"),
    RewardedInterstitial("rewarded_interstitial");

    companion object {
        // An unknown key gives AppOpen, the splash's default format.
        fun fromKey(key: String): AdFormat = entries.firstOrNull { it.key == key } ?: AppOpen
    }
}
