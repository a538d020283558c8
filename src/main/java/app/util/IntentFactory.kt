package app.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

/** The system settings pages the service guide sends the user to. */
object IntentFactory {

    /** The app's own "App info" page. */
    fun createAppInfoIntent(activity: Activity): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))

    /** The app's notification settings (App info before Android 8, which has no such page). */
    fun createPermissionIntent(activity: Activity): Intent =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        } else {
            createAppInfoIntent(activity)
        }
}
