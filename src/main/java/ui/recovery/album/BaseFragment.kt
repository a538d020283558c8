package ui.recovery.album

/** The same screen base as app.background.BaseFragment (one shape; see CANON.md). */
typealias BaseFragment = app.background.BaseFragment
