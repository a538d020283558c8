package launcher

import android.app.Activity
import app.navigation.MainNavigator

/**
 * The retention screen's way out: every "keep the app" choice (back, go home, don't uninstall,
 * scan images) ends on the main screen, with [action] handed on as its intent action.
 */
object AdLauncher {
    fun launchInterAction(activity: Activity, action: String) {
        MainNavigator.launchMainActivity(activity, action)
    }
}
