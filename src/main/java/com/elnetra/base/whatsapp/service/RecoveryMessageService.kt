package com.elnetra.base.whatsapp.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log
import androidx.core.content.ContextCompat
import app.util2.isNotificationListenerEnabled
import appconfig.AdConfig
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import notify.ContextHolder

/**
 * Keeps the app's process in the foreground while WhatsApp capture is on, so that the system does not
 * stop the notification listener and its watch of WhatsApp's media folder; on each start it asks the
 * listener to check that watch again. The splash starts it on every launch.
 */
@AndroidEntryPoint(Service::class)
class RecoveryMessageService : Hilt_RecoveryMessageService() {

    @Inject lateinit var contextHolder: ContextHolder

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(FOREGROUND_NOTIFICATION_ID, contextHolder.createNotification())
        val reinit = intent?.getBooleanExtra("REINIT_FILE_OBSERVER", false) == true
        try {
            startService(
                Intent(this, WhatsAppNotificationListenerService::class.java)
                    .setAction("action_check_file_observer")
                    .putExtra("REINIT_FILE_OBSERVER", reinit)
            )
        } catch (e: Exception) {
            Log.e("WhatsAppService", "Failed to reach the notification listener", e)
        }
        return START_STICKY
    }

    companion object {
        private const val FOREGROUND_NOTIFICATION_ID = 77777

        /**
         * Starts the keep-alive once the user let the app read notifications; before that there is
         * nothing to keep alive. reinitFileObserver makes the listener watch the media folder anew.
         */
        @Suppress("UNUSED_PARAMETER")
        fun start(context: Context, adConfig: AdConfig, reinitFileObserver: Boolean) {
            if (!context.isNotificationListenerEnabled()) return
            ContextCompat.startForegroundService(
                context,
                Intent(context, RecoveryMessageService::class.java).putExtra("REINIT_FILE_OBSERVER", reinitFileObserver),
            )
        }
    }
}
