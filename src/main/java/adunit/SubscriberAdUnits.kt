package adunit

/**
 * The ad units that subscribers' banners and natives use: b, c and d are the primary, secondary
 * and tertiary unit ids.
 */
class SubscriberAdUnits(val bannerAdUnits: AdUnitIds?, val nativeAdUnits: AdUnitIds?)

class AdUnitIds(val b: String?, val c: String?, val d: String?)
