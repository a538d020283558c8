package app.adstate

import ads2.AdHolder
import ads2.AdPlaceConfig

/**
 * What an ad container of a screen should show for one placement and index. Screens apply a
 * state only when its place name and index are theirs.
 */
sealed class AdViewState

/** A banner is being requested: the container is shown at the placement's size, still empty. */
class BannerAdViewUnloaded(val config: AdPlaceConfig, val index: Int) : AdViewState()

/** A native ad is being requested: the container is shown at the placement's size, still empty. */
class NativeAdViewUnloaded(val config: AdPlaceConfig, val index: Int) : AdViewState()

/** The placement has no ad to show (it failed, or may not load): the container is hidden. */
class BannerAdTypeNested(val placeName: String, val index: Int) : AdViewState()

/** A loaded banner, ready to be put into the container. */
class BannerAdUiResource(val index: Int, val config: AdPlaceConfig, val holder: AdHolder) : AdViewState()

/** A loaded native ad, ready to be bound into the container; the native cycle reads index and config as subPlaceLevel and adsConfig. */
class NativeAdUiResource(val index: Int, val config: AdPlaceConfig, val holder: AdHolder) : AdViewState() {
    @JvmField
    val subPlaceLevel: Int = index

    @JvmField
    val adsConfig: AdPlaceConfig = config
}

object AdViewEmpty : AdViewState()

/** The outcome of a request to show a full-screen ad. */
sealed class AdShowState

class AdShowResult(val placeName: String, val isShown: Boolean, val payload: Any?, val reason: AdResult) : AdShowState()

/** Why a full-screen ad was not shown, or that it was dismissed after showing. */
enum class AdResult { NotReady, Failed, Dismissed, Skipped }
