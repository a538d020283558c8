package app.network

/** The app's style ids (the same ids as R.style). */
typealias StyleResources = com.elnetra.android.R.style
