package display

import android.app.Activity

/** The width of the activity's display in pixels, which grid cells are sized from. */
val Activity.screenWidth: Int get() = resources.displayMetrics.widthPixels
