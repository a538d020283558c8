package com.elnetra.base.whatsapp.service

import android.app.Notification
import android.service.notification.StatusBarNotification
import com.elnetra.base.whatsapp.service.WhatsAppNotificationListenerService.Companion.detectDeletedMessages
import com.elnetra.base.whatsapp.service.WhatsAppNotificationListenerService.Companion.extractNotificationData
import com.elnetra.base.whatsapp.service.WhatsAppNotificationListenerService.Companion.mergeMessageLists
import com.elnetra.base.whatsapp.service.WhatsAppNotificationListenerService.Companion.removeMessageCount
import com.elnetra.base.whatsapp.service.WhatsAppNotificationListenerService.Companion.saveMessage
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The per-notification step of the service. It reads the chat's MessagingStyle messages, stores each
 * message it has not seen in this chat's window, compares the window with the one the chat showed
 * before (a message that vanished was deleted by its sender) and keeps the new window for the next
 * notification. Notifications are handled one at a time, so each compares with the window the one
 * before it left. The completion slot of the compiled-lambda shape is always null.
 */
@Suppress("UNUSED_PARAMETER")
class NotificationCoroutine(
    private val statusBarNotification: StatusBarNotification,
    private val service: WhatsAppNotificationListenerService,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) = lock.withLock {
        val notification = statusBarNotification.notification
        // The group summary only repeats the chats' own notifications.
        if (notification.flags and Notification.FLAG_GROUP_SUMMARY != 0) return@withLock
        val extras = notification.extras
        val bundles = extras.getParcelableArray(Notification.EXTRA_MESSAGES) ?: return@withLock
        // A group chat's name is its conversation title, a private chat's is the sender's; WhatsApp
        // adds "(N messages)" to either.
        val title = (extras.getCharSequence(Notification.EXTRA_CONVERSATION_TITLE)
            ?: extras.getCharSequence(Notification.EXTRA_TITLE))?.toString().removeMessageCount()
        val group = if (extras.getBoolean(Notification.EXTRA_IS_GROUP_CONVERSATION)) title else null

        val current = service.extractNotificationData(arrayOf<Any?>(*bundles), statusBarNotification.postTime, title)
            .sortedBy { it.timestamp }
        if (current.isEmpty()) return@withLock
        val previous = service.conversationMessages[title].orEmpty()

        for (message in current) {
            if (message !in previous) {
                service.saveMessage(
                    statusBarNotification.key, message.sender, message.content, message.timestamp,
                    group, statusBarNotification,
                )
            }
        }
        service.detectDeletedMessages(previous, ArrayList(current), title)

        // Messages older than the new window scrolled out of the notification and stay in the chat's
        // window; inside the new window's span only what the notification shows now stays, so a
        // deleted message is reported once.
        service.conversationMessages[title] =
            mergeMessageLists(current, previous.filter { it.timestamp < current.first().timestamp })
        service.conversationMaxTimestamp[title] =
            maxOf(service.conversationMaxTimestamp[title] ?: 0L, current.last().timestamp)
    }

    companion object {
        private val lock = Mutex()
    }
}
