/*
 * Builds and posts app notifications from an injected Context. showNotification picks the title,
 * request code and posted id from isMedia and points the tap at NotificationTarget.activityClass
 * with extras for the WhatsApp notification and screen. It then loads the large icon off the main
 * thread and posts the notification. createNotification returns a silent ongoing service
 * notification without posting it.
 */
package notify

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.toBitmap
import com.elnetra.android.R
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import navigation.NotificationTarget

class ContextHolder @Inject constructor(
    val context: Context
) {
    /**
     * A main-dispatcher scope whose SupervisorJob stops one failed child from cancelling the
     * others.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * From API 31 a PendingIntent must state its mutability, so immutable is used there, while
     * older versions update an existing intent's extras.
     */
    val pendingIntentFlags =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT

    suspend fun showNotification(isMedia: Boolean, contact: String, iconPackageName: String) {
        val titleNotification =
            if (isMedia) context.getString(R.string.recovery_message_notify_title_media) else context.getString(
                R.string.recovery_message_notify_title,
                contact
            )
        // Distinct request codes keep the media and non-media PendingIntents apart, so one does
        // not reuse the other's extras.
        val notificationId = if (isMedia) 118 else 116
        val intentWhatsAppStorage = Intent(
            Intent.ACTION_VIEW, null, context, NotificationTarget.activityClass
        ).apply {
            putExtras(Bundle().apply {
                putBoolean("EXTRA_WHATSAPP_NOTIFICATION", true)
                putBoolean("KEY_WHATSAPP_MEDIA_SCREEN", isMedia)
            })
            // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
            // drops the existing task first.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        val pendingMainActivity = PendingIntent.getActivity(
            context, notificationId, intentWhatsAppStorage, pendingIntentFlags
        )

        val builder = NotificationCompat.Builder(
            context, "push_notification_channel_id_whatsapp"
        ).apply {
            setContentTitle(titleNotification)
            setContentText(context.getString(R.string.recovery_message_notify_des))
            setSmallIcon(R.drawable.ic_notification_small)
            setLargeIcon(withContext(Dispatchers.IO) {
                // A missing package or a failed icon lookup yields null, so the notification is
                // posted without a large icon.
                runCatching { context.packageManager.getApplicationIcon(iconPackageName).toBitmap() }.getOrNull()
            })
            setColor(context.getColor(R.color.colorPrimary))
            setContentIntent(pendingMainActivity)
            setPriority(NotificationCompat.PRIORITY_MAX)
            setDefaults(NotificationCompat.DEFAULT_ALL)
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            setAutoCancel(true)
        }

        // The posted ids 66666 and 88888 differ from the request codes, and a second call with the
        // same isMedia replaces the earlier notification.
        context.getSystemService(NotificationManager::class.java)
            .notify(if (isMedia) 66666 else 88888, builder.build())
    }

    companion object {
        const val defaultNotificationId = 0
    }

    /**
     * Service category, minimum priority, silent and ongoing, alerting only once; the caller must
     * post it or attach it to a service.
     */
    fun createNotification(): Notification = NotificationCompat.Builder(
        context, "push_notification_channel_id_whatsapp"
    ).apply {
        setSmallIcon(R.drawable.ic_notification_small)
        setColor(context.getColor(R.color.colorPrimary))
        setPriority(NotificationCompat.PRIORITY_MIN)
        setDefaults(NotificationCompat.DEFAULT_ALL)
        setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        setContentText(context.getString(R.string.app_name))
        setOngoing(true)
        setSilent(true)
        setAutoCancel(false)
        setOnlyAlertOnce(true)
        setCategory(NotificationCompat.CATEGORY_SERVICE)
    }.build()
}
