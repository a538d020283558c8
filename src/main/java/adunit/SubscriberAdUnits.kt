package adunit

/**
 * The ad units that subscribers' banners and natives use: the primary, secondary and tertiary
 * unit ids.
 */
class SubscriberAdUnits(val bannerAdUnits: AdUnitIds?, val nativeAdUnits: AdUnitIds?)

class AdUnitIds(val primary: String?, val secondary: String?, val tertiary: String?)
