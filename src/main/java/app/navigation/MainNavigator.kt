package app.navigation

import android.app.Activity
import android.content.Intent
import com.elnetra.featuremain.ui.Extra
import com.elnetra.featuremain.ui.MainActivity

/**
 * The one place that names the main screen. The onboarding screens (splash, language, intro) and
 * the uninstall retention screen end here.
 */
object MainNavigator {
    /** Whether the main screen was opened at the end of the app's first open (the intro hands it on). */
    const val EXTRA_FIRST_OPEN = "extra_first_open"

    /**
     * Starts the main screen in a fresh task, so back leaves the app instead of returning to the
     * onboarding screens. [action] is handed on as the intent action (empty for none).
     */
    fun launchMainActivity(activity: Activity, action: String) = start(activity, action, true, false)

    /**
     * The intro's way out: [targetScreen] (the screen a shortcut or notification asked for) goes on
     * as the intent action and as the screen the main screen opens over home (Extra.TEXT);
     * [replaceNewIntent] opens the main screen in a fresh task in place of the caller's;
     * [isFirstOpen] goes on as [EXTRA_FIRST_OPEN].
     */
    fun start(activity: Activity, targetScreen: String?, replaceNewIntent: Boolean, isFirstOpen: Boolean) {
        val intent = Intent(activity, MainActivity::class.java)
        if (replaceNewIntent) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        if (!targetScreen.isNullOrEmpty()) intent.setAction(targetScreen).putExtra(Extra.TEXT, targetScreen)
        if (isFirstOpen) intent.putExtra(EXTRA_FIRST_OPEN, true)
        activity.startActivity(intent)
        activity.finish()
    }

    fun openMain(activity: Activity, targetScreen: String, replaceNewIntent: Boolean, isFirstOpen: Boolean) =
        start(activity, targetScreen, replaceNewIntent, isFirstOpen)
}
