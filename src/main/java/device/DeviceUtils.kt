package device

import android.content.res.Resources

/** What the screens ask of the device itself. */
object DeviceUtils {
    /** The system navigates by gestures (navigation mode 2) rather than with buttons. */
    fun isGestureNavigation(): Boolean {
        val resources = Resources.getSystem()
        val id = resources.getIdentifier("config_navBarInteractionMode", "integer", "android")
        return id != 0 && resources.getInteger(id) == 2
    }
}
