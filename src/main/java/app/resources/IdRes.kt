package app.resources

/** The app's view ids (the same ids as R.id). */
typealias IdRes = com.elnetra.android.R.id
