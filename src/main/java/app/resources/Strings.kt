package app.resources

/** The app's string ids (the same ids as R.string). */
typealias Strings = com.elnetra.android.R.string
