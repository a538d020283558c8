package placement

/** The native ad views name the remote config's native place under this package; it is [adplace.NativeAdPlace]. */
typealias NativeAdPlace = adplace.NativeAdPlace
