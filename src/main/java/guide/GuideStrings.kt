package guide

/** The service guide's strings (the same ids as R.string). */
typealias GuideStrings = com.elnetra.android.R.string
