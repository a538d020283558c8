package adconfig

/** The ad formats a placement can have; the placement's config decides which one it is. */
enum class AdFormat { AppOpen, Banner, Native, Interstitial, Rewarded, RewardedInterstitial }
