package app.navigation

import android.app.Activity
import android.content.Intent

/**
 * The one place that names the main screen. The onboarding screens (splash, language, intro) and
 * the uninstall retention screen end here.
 */
object MainNavigator {
    // Named by class name until the main screen's activity is in the build.
    private const val MAIN_ACTIVITY = "com.elnetra.featuremain.ui.MainActivity"

    /**
     * Starts the main screen in a fresh task, so back leaves the app instead of returning to the
     * onboarding screens. [action] is handed on as the intent action (empty for none).
     */
    fun launchMainActivity(activity: Activity, action: String) {
        val intent = Intent().setClassName(activity, MAIN_ACTIVITY)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        if (action.isNotEmpty()) intent.action = action
        activity.startActivity(intent)
        activity.finish()
    }
}
