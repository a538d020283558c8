package resources

/** The app's style ids (the same ids as R.style). */
typealias StyleRes = com.elnetra.android.R.style
