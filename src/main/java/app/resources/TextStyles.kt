package app.resources

/** The app's text appearances (the same ids as R.style). */
typealias TextStyles = com.elnetra.android.R.style
