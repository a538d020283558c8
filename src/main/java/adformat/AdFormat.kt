package adformat

/** The splash config names the format under this package; it is the one [adconfig.AdFormat]. */
typealias AdFormat = adconfig.AdFormat
