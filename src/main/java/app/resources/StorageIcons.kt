package app.resources

/** The app's drawable ids: icons and banners (the same ids as R.drawable). */
typealias StorageIcons = com.elnetra.android.R.drawable
