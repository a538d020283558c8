package extensions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.Settings
import app.util2.isNotificationListenerEnabled

/**
 * Whether the app may read notifications: the capture of WhatsApp messages runs on the
 * notification listener, so this is notification access, not the posting permission.
 */
fun areNotificationsEnabled(context: Context): Boolean = context.isNotificationListenerEnabled()

/** Opens the system page where the user grants the app notification access. */
fun Context.enablePermissions() {
    val intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        startActivity(Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
