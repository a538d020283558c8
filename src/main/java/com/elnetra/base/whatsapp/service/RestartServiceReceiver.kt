package com.elnetra.base.whatsapp.service

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.service.notification.NotificationListenerService
import android.util.Log

/**
 * Brings the listener back after its task was removed or when its restart alarm fires: starting it
 * runs its start command (which checks the media folder watch again), and a rebind request reconnects
 * it to the system if it was unbound.
 */
class RestartServiceReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val component = ComponentName(context, WhatsAppNotificationListenerService::class.java)
        try {
            context.startService(Intent().setComponent(component).setAction("action_check_file_observer"))
            NotificationListenerService.requestRebind(component)
        } catch (e: Exception) {
            // From API 26 a background app may not start services, and a rebind needs notification access.
            Log.e("WhatsAppService", "Failed to restart the notification listener", e)
        }
    }
}
