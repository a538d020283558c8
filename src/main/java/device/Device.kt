package device

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration

/** Tablets are the devices whose smaller side is at least 600 dp. */
fun Activity.isTablet(): Boolean = resources.configuration.smallestScreenWidthDp >= 600

/** Keeps the activity in the orientation it has now. */
fun Activity.lockOrientation() {
    requestedOrientation = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    } else {
        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
    }
}

/** The width of the activity's display in pixels. */
fun Activity.screenWidth(): Int = resources.displayMetrics.widthPixels
