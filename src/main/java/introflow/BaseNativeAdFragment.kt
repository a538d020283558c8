package introflow

/** The same screen base as app.background.BaseFragment (one shape; see CANON.md). */
typealias BaseNativeAdFragment = app.background.BaseFragment
