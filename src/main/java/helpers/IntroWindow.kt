package helpers

import android.app.Activity
import ext.enableFullScreen
import ext.hideSystemUi

// Intro v3's names for the window steps that intro v1 and v2 call as ext.enableFullScreen and
// ext.hideSystemUi: full screen once when the screen opens, the bars hidden again on every focus
// change.
fun enableAdsOnce(activity: Activity) = activity.enableFullScreen()

fun markReady(activity: Activity) = activity.hideSystemUi()
