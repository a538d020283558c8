package nativead

/** The native-after-interstitial cycle binds this; it is the one [app.adstate.NativeAdUiResource]. */
typealias NativeAdUiResource = app.adstate.NativeAdUiResource
