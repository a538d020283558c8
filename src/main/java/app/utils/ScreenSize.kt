package app.utils

import android.app.Activity

/** The width of the activity's display, in pixels. */
fun Activity.getWidth(): Int = resources.displayMetrics.widthPixels
