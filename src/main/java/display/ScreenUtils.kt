package display

import android.app.Activity

/** The screen helpers under the name the storage album screen calls them by. */
object ScreenUtils {
    fun getScreenWidth(activity: Activity) = activity.screenWidth
}
