package adplace

import adconfig.AdFormat as AdType

/*
 * Where an ad shows (its position name, screen, margins, layout and ad units) and how. The
 * remote config repository keeps lists of them per format and converts banners and natives into
 * each other for subscribers.
 */

abstract class AdPlace {
    // A place is looked up by its position name.
    abstract val name: String
    open val isShowForSubscribers: Boolean get() = false
}

// What a lookup gives for a name that no place has.
class EmptyAdPlace(val flags: Int) : AdPlace() {
    override val name: String get() = ""
}

/**
 * What banner and native places share.
 */
abstract class ScreenAdPlace : AdPlace() {
    abstract val marginTop: Int
    abstract val marginBottom: Int
    abstract val marginStart: Int
    abstract val marginEnd: Int
    abstract val position: String
    abstract val defaultLayoutKey: String
    abstract val screen: String
    abstract var isEnabled: Boolean
    abstract val isCollapsible: Boolean
    abstract val isConvertible: Boolean
    abstract val isAutoReload: Boolean
    abstract val isPreload: Boolean
    abstract val isShowShimmer: Boolean
    override val name: String get() = position
}

class BannerAdPlace(
    val size: BannerSize, val option1: Int, val option2: Any?, val option3: Boolean, val option4: Long,
    override val marginTop: Int,
    override val marginBottom: Int,
    override val marginStart: Int,
    override val marginEnd: Int,
    override val position: String,
    override val defaultLayoutKey: String,
    var layoutKey: String,
    override val screen: String,
    var primaryAdUnit: PrimaryAdUnit,
    var secondaryAdUnit: SecondaryAdUnit,
    var tertiaryAdUnit: TertiaryAdUnit,
    override var isEnabled: Boolean,
    override val isCollapsible: Boolean,
    override val isConvertible: Boolean,
    override val isAutoReload: Boolean,
    val adType: AdType,
    override val isPreload: Boolean,
    override val isShowShimmer: Boolean,
) : ScreenAdPlace() {
    // The loaded banner kept for this place.
    var cachedAd: Any? = null
}

// The options 2-63 are style values that only the native ad layouts would read.
class NativeAdPlace(
    var template: NativeTemplate, val size: NativeSize, val option2: Any?, val option3: Any?,
    val option4: Any?, val option5: Any?, val option6: Any?, val option7: Any?, val option8: Any?,
    val option9: Any?, val option10: Any?, val option11: Boolean, val option12: Any?, val option13: Any?,
    val option14: Int, val option15: Int, val ctaPosition: NativeCtaPosition, val option17: Int,
    val option18: Boolean, val mediaVisibility: NativeMediaVisibility, val option20: Any?,
    val option21: Any?, val option22: Any?, val option23: Any?, val option24: Any?, val option25: Any?,
    val option26: Any?, val option27: Any?, val option28: Any?, val option29: Any?, val option30: Any?,
    val option31: Any?, val option32: Any?, val option33: Any?, val option34: Any?, val option35: Any?,
    val option36: Any?, val option37: Any?, val option38: Any?, val option39: Any?, val option40: Any?,
    val option41: Any?, val option42: Any?, val option43: Any?, val option44: Any?, val option45: Any?,
    val option46: Any?, val option47: Any?, val option48: Any?, val option49: Any?, val option50: Any?,
    val option51: Any?, val option52: Any?, val option53: Any?, val option54: Any?, val option55: Any?,
    val option56: Any?, val option57: Any?, val option58: Any?, val option59: Any?, val option60: Any?,
    val option61: Any?, val option62: Any?, val option63: Any?,
    override val marginTop: Int,
    override val marginBottom: Int,
    override val marginStart: Int,
    override val marginEnd: Int,
    override val position: String,
    override val defaultLayoutKey: String,
    var layoutKey: String,
    override val screen: String,
    var primaryAdUnit: PrimaryAdUnit,
    var secondaryAdUnit: SecondaryAdUnit,
    var tertiaryAdUnit: TertiaryAdUnit,
    override var isEnabled: Boolean,
    override val isCollapsible: Boolean,
    override val isConvertible: Boolean,
    override val isAutoReload: Boolean,
    val adType: AdType,
    override val isPreload: Boolean,
    override val isShowShimmer: Boolean,
) : ScreenAdPlace()

@JvmInline
value class PrimaryAdUnit(val unitId: String)

@JvmInline
value class SecondaryAdUnit(val unitId: String)

@JvmInline
value class TertiaryAdUnit(val unitId: String)

enum class BannerSize { Adaptive }

enum class NativeSize { Medium }

enum class NativeTemplate { Banner }

enum class NativeCtaPosition { Bottom }

enum class NativeMediaVisibility { Visible }
