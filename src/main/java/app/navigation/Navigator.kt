package app.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Leads out of the app to the system pages where a permission refused for good can be granted. */
class Navigator(private val activity: Activity) {

    /** The app's page in the system settings. */
    fun navigateToSetting() {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }
}
