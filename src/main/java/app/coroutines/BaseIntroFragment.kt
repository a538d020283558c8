package app.coroutines

/** The same screen base as app.background.BaseFragment (one shape; see CANON.md). */
typealias BaseIntroFragment = app.background.BaseFragment
