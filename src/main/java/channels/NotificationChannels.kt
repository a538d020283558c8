package channels

import android.app.Notification
import android.app.NotificationChannel
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi

/**
 * Helpers of the WhatsApp alert channel ("push_notification_channel_id_whatsapp") that the listener
 * service creates; the recovered-message alerts and the keep-alive notification post to it.
 */
fun prepareNotificationChannel() {
    Log.d("WhatsAppService", "Creating the WhatsApp notification channel")
}

/**
 * The alerts show on the lock screen and badge the launcher icon.
 */
@RequiresApi(Build.VERSION_CODES.O)
fun applyChannelSettings(channel: NotificationChannel) {
    channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
    channel.setShowBadge(true)
}

/**
 * The alerts vibrate and light the LED, as a new message does.
 */
@RequiresApi(Build.VERSION_CODES.O)
fun applyChannelBehavior(channel: NotificationChannel) {
    channel.enableVibration(true)
    channel.enableLights(true)
}
