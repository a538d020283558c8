package app.network

/** The app's dimension ids (the same ids as R.dimen). */
typealias DimenResources = com.elnetra.android.R.dimen
