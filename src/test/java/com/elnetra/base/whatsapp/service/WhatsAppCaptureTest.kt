package com.elnetra.base.whatsapp.service

import android.app.Notification
import android.app.NotificationManager
import android.app.Person
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Process
import android.provider.Settings
import android.service.notification.StatusBarNotification
import app.cleanup.ShowMessageHost
import app.data.WhatsappMessage
import app.fragment.Screen
import appconfig.AdConfig
import com.elnetra.android.R
import com.elnetra.featurefirst.language.LanguageActivity
import com.elnetra.featurefirst.splash.SplashActivity
import com.elnetra.featuremain.ui.MainFragment
import com.elnetra.base.whatsapp.service.WhatsAppNotificationListenerService.Companion.mergeMessageLists
import com.elnetra.base.whatsapp.service.WhatsAppNotificationListenerService.Companion.removeMessageCount
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import model.ExtractedMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The WhatsApp capture as the system drives it: notifications posted to the running listener
 * service (created through the app's own Hilt wiring), WhatsApp's media folder on shared storage.
 */
@RunWith(RobolectricTestRunner::class)
class WhatsAppCaptureTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var service: WhatsAppNotificationListenerService

    @Before
    fun startService() {
        service = Robolectric.buildService(WhatsAppNotificationListenerService::class.java).create().get()
    }

    @Test
    fun storesEachMessageOnceAndKeepsTheOnesTheSenderDeleted() {
        val family = chat("Family", group = true, "Alice" to "Hi all", "Bob" to "Lunch at 1?", "Alice" to "Sure")
        post(family)
        post(chat("Carol", group = false, "Carol" to "Hello", "Carol" to "Call me"))
        post(family)
        post(chat("Telegram group", group = true, "Dan" to "Not WhatsApp"), packageName = "org.telegram.messenger")
        // Bob deleted his message and Alice wrote again: the notification no longer shows it.
        post(chat("Family", group = true, "Alice" to "Hi all", "Bob" to "Lunch at 1?", "Alice" to "Sure", "Alice" to "On my way", skip = 1))

        val rows = awaitProcessed("Family", "On my way")
        assertEquals(
            setOf("Family/Hi all", "Family/Lunch at 1?", "Family/Sure", "Family/On my way", "Carol/Hello", "Carol/Call me"),
            rows.map { "${it.title}/${it.content}" }.toSet(),
        )
        assertEquals(6, rows.size)
        assertEquals(listOf("Lunch at 1?"), rows.filter { it.isDeleted }.map { it.content })

        val alert = awaitNotification()
        assertEquals(context.getString(R.string.recovery_message_notify_title, "Bob"), alert.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("push_notification_channel_id_whatsapp", alert.channelId)
        val opens = shadowOf(alert.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, opens.component?.className)
        assertTrue(opens.getBooleanExtra("EXTRA_WHATSAPP_NOTIFICATION", false))
    }

    @Test
    fun tellsDeletionsApartFromTheWindowMovingOn() {
        // Each private chat is named after its sender, as Android names a one-to-one conversation.
        // Same boundaries, a middle message gone.
        post(chat("Sam", false, "Sam" to "s1", "Sam" to "s2", "Sam" to "s3"))
        post(chat("Sam", false, "Sam" to "s1", "Sam" to "s2", "Sam" to "s3", skip = 1))
        // Same start, the newest message gone.
        post(chat("Nia", false, "Nia" to "n1", "Nia" to "n2", "Nia" to "n3"))
        post(chat("Nia", false, "Nia" to "n1", "Nia" to "n2", "Nia" to "n3", skip = 2))
        // The window starts earlier and a message inside it is gone.
        post(chat("Eve", false, "Eve" to "e1", "Eve" to "e2", "Eve" to "e3", skip = 0))
        post(chat("Eve", false, "Eve" to "e1", "Eve" to "e2", "Eve" to "e3", skip = 1))
        // The window moved on: the oldest message scrolled out, nothing was deleted.
        post(chat("Mo", false, "Mo" to "m1", "Mo" to "m2"))
        post(chat("Mo", false, "Mo" to "m1", "Mo" to "m2", "Mo" to "m3", skip = 0))
        // The chat was read and a new message started a fresh notification.
        post(chat("Rae", false, "Rae" to "r1", "Rae" to "r2"))
        post(chat("Rae", false, "Rae" to "r1", "Rae" to "r2", "Rae" to "r3", skip = 0, from = 2))
        post(chat("Zed", false, "Zed" to "last"))

        val rows = awaitProcessed("Zed", "last")
        assertEquals(setOf("s2", "n3", "e2"), rows.filter { it.isDeleted }.map { it.content }.toSet())
    }

    @Test
    fun recordsNewFilesInWhatsAppsMediaFolder() {
        val images = File(WhatsAppNotificationListenerService.mediaDir, "WhatsApp Images").apply { mkdirs() }
        val tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia%2Fcom.whatsapp")
        context.contentResolver.takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        service.getPreferences().mediaFolderUri = tree.toString()
        // What the permission guide sends once the user granted the folder.
        context.sendBroadcast(Intent("action_media_permission_granted").setPackage(context.packageName))
        ShadowLooper.idleMainLooper()

        val photo = File(images, "IMG-20240101-WA0001.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        File(images, ".nomedia").writeBytes(byteArrayOf())

        // A folder made after the watch started, and the week folder WhatsApp keeps voice notes in.
        val voice = File(WhatsAppNotificationListenerService.mediaDir, "WhatsApp Voice Notes/202401").apply { mkdirs() }
        val note = File(voice, "PTT-20240101-WA0002.opus").apply { writeBytes(byteArrayOf(4, 5)) }

        val media = awaitUntil {
            runBlocking { service.getMessageRepository().mediaDao.observeAll().first() }.takeIf { it.size >= 2 }
        }
        assertEquals(setOf(photo.absolutePath to photo.name, note.absolutePath to note.name), media.map { it.filePath to it.fileName }.toSet())
        val alert = awaitNotification()
        assertEquals(context.getString(R.string.recovery_message_notify_title_media), alert.extras.getCharSequence(Notification.EXTRA_TITLE).toString())

        // A tap on the alert goes through the splash; home then opens the media list.
        Robolectric.buildActivity(SplashActivity::class.java, shadowOf(alert.contentIntent).savedIntent).create().destroy()
        val host = Robolectric.buildActivity(LanguageActivity::class.java).setup()
        val home = MainFragment()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        assertEquals(ShowMessageHost(Screen.RecoveryMediaList), home.viewModel.pendingEvent)
        host.pause().stop().destroy()
    }

    @Test
    fun keepAliveStartsOnceNotificationAccessIsGrantedAndRechecksTheListener() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        RecoveryMessageService.start(context, AdConfig(service.getPreferences()), false)
        assertEquals(null, app.nextStartedService)

        val listener = ComponentName(context, WhatsAppNotificationListenerService::class.java)
        Settings.Secure.putString(context.contentResolver, "enabled_notification_listeners", listener.flattenToString())
        RecoveryMessageService.start(context, AdConfig(service.getPreferences()), true)
        val started = app.nextStartedService
        assertEquals(RecoveryMessageService::class.java.name, started.component?.className)

        val keepAlive = Robolectric.buildService(RecoveryMessageService::class.java, started).create().startCommand(0, 1).get()
        assertEquals("push_notification_channel_id_whatsapp", shadowOf(keepAlive).lastForegroundNotification.channelId)
        val toListener = app.nextStartedService
        assertEquals(listener, toListener.component)
        assertTrue(toListener.getBooleanExtra("REINIT_FILE_OBSERVER", false))
    }

    @Test
    fun stripsTheMessageCountAndKeepsTheNewestMessages() {
        assertEquals("Family", "Family (3 messages)".removeMessageCount())
        assertEquals("Ana", "Ana (5 mensajes)".removeMessageCount())
        assertEquals("Team", "Team (12)".removeMessageCount())
        assertEquals("Bob (work)", "Bob (work)".removeMessageCount())
        assertEquals("", null.removeMessageCount())

        val older = (1..30).map { ExtractedMessage(it * 1000L, "A", "old $it", "Chat") }
        val newer = (31..60).map { ExtractedMessage(it * 1000L, "A", "new $it", "Chat") }
        val merged = mergeMessageLists(newer, older)
        assertEquals(50, merged.size)
        assertEquals(11_000L, merged.first().timestamp)
        assertEquals(60_000L, merged.last().timestamp)
    }

    /**
     * A WhatsApp chat notification in MessagingStyle; message i is sent at 10 s + i * 2 s. skip
     * leaves one message out, from leaves the earlier ones out.
     */
    private fun chat(
        title: String,
        group: Boolean,
        vararg messages: Pair<String, String>,
        skip: Int = -1,
        from: Int = 0,
    ): Notification {
        val style = Notification.MessagingStyle(Person.Builder().setName("Me").build())
            .setGroupConversation(group)
        if (group) style.setConversationTitle("$title (${messages.size} messages)")
        messages.forEachIndexed { i, (sender, text) ->
            if (i != skip && i >= from) style.addMessage(text, 10_000L + i * 2_000L, Person.Builder().setName(sender).build())
        }
        return Notification.Builder(context, "whatsapp")
            .setSmallIcon(R.drawable.ic_notification_small)
            .setContentTitle(if (group) title else "$title (${messages.size} messages)")
            .setStyle(style)
            .build()
    }

    private fun post(notification: Notification, packageName: String = "com.whatsapp") {
        val title = notification.extras.getCharSequence(Notification.EXTRA_CONVERSATION_TITLE)
            ?: notification.extras.getCharSequence(Notification.EXTRA_TITLE)
        val tag = title.toString().removeMessageCount()
        service.onNotificationPosted(
            StatusBarNotification(
                packageName, packageName, 1, tag, 10_123, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis(),
            )
        )
    }

    /**
     * Waits until the chat's window holds the message, the last step of handling a notification;
     * notifications are handled in the order they were posted, so all before it are done too.
     */
    private fun awaitProcessed(title: String, content: String): List<WhatsappMessage> {
        awaitUntil { service.conversationMessages[title]?.takeIf { window -> window.any { it.content == content } } }
        return runBlocking { service.getMessageRepository().messageDao.observeAll().first() }
    }

    private fun awaitNotification(): Notification = awaitUntil {
        shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.lastOrNull()
    }

    /** Runs the main looper until value gives a result; the database and file events run on other threads. */
    private fun <T : Any> awaitUntil(value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            ShadowLooper.idleMainLooper()
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }
}
