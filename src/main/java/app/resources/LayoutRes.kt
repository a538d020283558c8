package app.resources

/** The app's layout ids (the same ids as R.layout). */
typealias LayoutRes = com.elnetra.android.R.layout
