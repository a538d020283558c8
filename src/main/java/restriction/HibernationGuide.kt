package restriction

import android.os.Build
import com.elnetra.android.R

/** What the "unused app" switch is called on this Android version. */
object HibernationGuide {
    val sdkInt: Int get() = Build.VERSION.SDK_INT

    /** Android 12 and later name it "Pause app activity if unused"; Android 11 "Remove permissions if app isn't used". */
    fun defaultOptionText(): Int =
        if (sdkInt >= Build.VERSION_CODES.S) R.string.service_pause_app_activity_if_unused
        else R.string.service_remove_permissions_if_is_unused
}
