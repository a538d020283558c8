package app.util

import android.app.Activity
import app.preferences.AppPreferences
import app.util2.hasWhatsAppPermission
import app.util2.isNotificationListenerEnabled

/**
 * Whether the recovered-messages guide's permission page lets the user start: notification access
 * (the messages are read from WhatsApp's notifications) and WhatsApp's media folder (its media).
 */
fun Activity.updateStateScreenPermissionOpen(appPreferences: AppPreferences): Boolean =
    isNotificationListenerEnabled() && hasWhatsAppPermission(appPreferences)
