package notification

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.elnetra.featurefirst.splash.SplashActivity
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Calendar
import javax.inject.Inject
import javax.inject.Singleton
import com.elnetra.android.R
import schedule.ScheduleDailyConfig

/**
 * The app's own notifications: the daily reminder that remote config schedules. Tapping it opens
 * the splash with EXTRA_DAILY_NOTIFICATION, which the splash reports.
 */
@Singleton
class NotificationHelper @Inject constructor(@ApplicationContext val context: Context) {

    private val alarmManager get() = context.getSystemService(AlarmManager::class.java)

    /**
     * Repeats every noticeDayInterval days at noticeHourOfDay:noticeMinute, the first time
     * noticeFirstAfterNumberOfDays days from today (or the next such time still ahead). A disabled
     * config removes the alarm. Scheduling again replaces the earlier alarm.
     */
    fun scheduleDailyNotification(config: ScheduleDailyConfig, now: Long = System.currentTimeMillis()) {
        val pendingIntent = alarmIntent()
        if (!config.isEnable) {
            alarmManager.cancel(pendingIntent)
            return
        }
        val intervalDays = config.noticeDayInterval.coerceAtLeast(1)
        val first = Calendar.getInstance().apply {
            timeInMillis = now
            set(Calendar.HOUR_OF_DAY, config.noticeHourOfDay)
            set(Calendar.MINUTE, config.noticeMinute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            add(Calendar.DAY_OF_YEAR, config.noticeFirstAfterNumberOfDays)
            while (timeInMillis <= now) add(Calendar.DAY_OF_YEAR, intervalDays)
        }
        // Inexact: the reminder needs no exact-alarm permission and may come a little late.
        alarmManager.setInexactRepeating(
            AlarmManager.RTC_WAKEUP,
            first.timeInMillis,
            intervalDays * AlarmManager.INTERVAL_DAY,
            pendingIntent,
        )
    }

    fun showDailyNotification() {
        val manager = context.getSystemService(NotificationManager::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_DAILY,
                    context.getString(R.string.notification_channel_daily),
                    NotificationManager.IMPORTANCE_DEFAULT,
                )
            )
        }
        val open = Intent(context, SplashActivity::class.java)
            .putExtra(EXTRA_DAILY_NOTIFICATION, true)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val notification = NotificationCompat.Builder(context, CHANNEL_DAILY)
            .setSmallIcon(R.drawable.ic_app_splash)
            .setContentTitle(context.getString(R.string.notification_daily_title))
            .setContentText(context.getString(R.string.notification_daily_text))
            .setAutoCancel(true)
            .setContentIntent(
                PendingIntent.getActivity(
                    context, DAILY_NOTIFICATION_ID, open,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                )
            )
            .build()
        manager.notify(DAILY_NOTIFICATION_ID, notification)
    }

    private fun alarmIntent(): PendingIntent = PendingIntent.getBroadcast(
        context, DAILY_NOTIFICATION_ID, Intent(context, DailyNotificationReceiver::class.java),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
    )

    companion object {
        const val EXTRA_DAILY_NOTIFICATION = "EXTRA_DAILY_NOTIFICATION"
        private const val CHANNEL_DAILY = "daily_notification"
        private const val DAILY_NOTIFICATION_ID = 2001
    }
}

/** The alarm that NotificationHelper.scheduleDailyNotification sets lands here. */
class DailyNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        NotificationHelper(context.applicationContext).showDailyNotification()
    }
}
