package app.network

/** The app's drawable ids (the same ids as R.drawable). */
typealias DrawableResources = com.elnetra.android.R.drawable
