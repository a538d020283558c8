package resources

/** The app's string ids (the same ids as R.string). */
typealias StringRes = com.elnetra.android.R.string
