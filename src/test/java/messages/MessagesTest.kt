package messages

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.cleanup.MediaScanner
import app.downloadcomplete.DownloadCompleteFragment
import app.fragment.Screen
import app.pellemex.MessageHostFragment
import app.preferences.AppPreferences
import app.status.viewmodel.ChatDetailFragment
import com.elnetra.android.R
import com.elnetra.base.whatsapp.service.WhatsAppNotificationListenerService
import com.elnetra.featurefirst.language.LanguageActivity
import data.MessageRepository
import dialog.FilterDateDialog
import dialog.FilterMediaDialog
import java.io.File
import kotlinx.coroutines.runBlocking
import mediadetail.MediaFileDetailFragment
import medialist.MediaListFragment
import model.ExtractedMessage
import model.StoredMessage
import onboarding2.GuideMessagePagerFragment
import onboarding2.PermissionMessageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import recovery.messages.RecoveryMessagesFragment
import ui.FactoryProvider

/**
 * The recovered WhatsApp messages and media as the user meets them: the guide on first use, the
 * chats the capture kept, the media with their filters, a media item's save, share and delete.
 */
@RunWith(RobolectricTestRunner::class)
class MessagesTest {

    private val app = RuntimeEnvironment.getApplication()
    private val preferences = AppPreferences(app)
    // MediaScanner (where saved media go) fixes its paths once per test JVM, so the scanner tests'
    // storage folder is this test's too.
    private val storage = File(System.getProperty("java.io.tmpdir"), "recovery-test-${ProcessHandle.current().pid()}/storage/emulated/0")
    private lateinit var repository: MessageRepository
    private lateinit var activity: FragmentActivity

    @Before
    fun captureService() {
        storage.deleteRecursively()
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath())
        ShadowEnvironment.addExternalDir(storage.path)
        // The capture writes through the service's repository: the app's one database.
        repository = Robolectric.buildService(WhatsAppNotificationListenerService::class.java).create().get().getMessageRepository()
    }

    @Test
    fun firstUseShowsTheGuideWhosePermissionPageOpensTheSystemSettings() {
        val host = openMessages()
        val guide = host.top<GuideMessagePagerFragment>()
        repeat(2) { click(guide.binding.btnNext) }
        assertEquals(2, guide.binding.vpPager.currentItem)
        assertEquals(app.getString(R.string.recover_message_start), guide.binding.btnNext.text.toString())
        assertFalse(guide.binding.btnNext.isEnabled)

        val page = guide.childFragmentManager.fragments.filterIsInstance<PermissionMessageFragment>().single()
        click(page.binding.btnAllowNotificationAccess)
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        click(page.binding.btnAllowMedia)
        // The folder picker, with the app's guide over it.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.toList()
        assertTrue(started.any { it.action == Intent.ACTION_OPEN_DOCUMENT_TREE })

        grantCapture()
        activityController.pause().resume()
        idle()
        assertTrue(guide.binding.btnNext.isEnabled)
        click(guide.binding.btnNext)
        host.top<FactoryProvider>()
        assertTrue(preferences.messageGuideDone)
    }

    @Test
    fun theChatListShowsEachChatWithItsLastMessageAndAChatItsMessagesInOrder() {
        val time = System.currentTimeMillis() - 60_000
        capture("family", "Family", "Alice", "Hi all", time)
        capture("family", "Family", "Bob", "Lunch at 1?", time + 1_000)
        capture("carol", null, "Carol", "Hello", time + 2_000)
        capture("carol", null, "Carol", "Call me", time + 3_000)
        capture("sam", null, "Sam", "See you", time + 4_000)
        // Sam deleted his message: the capture keeps it, flagged.
        runBlocking { repository.deleteMessages(listOf(ExtractedMessage(time + 4_000, "Sam", "See you", "Sam"))) }

        val host = openMessagesAfterGuide()
        val list = host.top<FactoryProvider>().page<RecoveryMessagesFragment>()
        assertEventually(
            listOf(Triple("Sam", "See you", true), Triple("Carol", "Call me", false), Triple("Family", "Lunch at 1?", false)),
        ) {
            list.binding.rvMessages.rows().map {
                Triple(it.text(R.id.tvName), it.text(R.id.tvLastMessage), it.findViewById<View>(R.id.tvDeleted).visibility == View.VISIBLE)
            }
        }
        assertFalse(list.binding.layoutEmpty.isShown)

        click(list.binding.rvMessages.rows()[1])
        val chat = host.top<ChatDetailFragment>()
        assertEventually("Carol") { chat.binding.toolbar.tvTitle.text.toString() }
        assertEventually(listOf("Hello", "Call me")) { chat.binding.recyclerView.rows().map { it.text(R.id.tvContent) } }

        // The options popup turns selection on; the selected message goes, from the database too.
        click(chat.binding.toolbar.ivRight)
        click(shadowOf(app).latestPopupWindow.contentView)
        click(chat.binding.recyclerView.rows()[0])
        click(chat.binding.toolbar.tvRight)
        assertEventually(listOf("Call me")) { chat.binding.recyclerView.rows().map { it.text(R.id.tvContent) } }
    }

    @Test
    fun afterTheChatViewIsRebuiltInSelectionTheOptionsPopupTurnsSelectionOff() {
        capture("carol", null, "Carol", "Hello", System.currentTimeMillis() - 60_000)
        val host = openMessagesAfterGuide()
        val list = host.top<FactoryProvider>().page<RecoveryMessagesFragment>()
        assertEventually(1) { list.binding.rvMessages.rows().size }
        click(list.binding.rvMessages.rows()[0])
        val chat = host.top<ChatDetailFragment>()
        click(chat.binding.toolbar.ivRight)
        click(shadowOf(app).latestPopupWindow.contentView)
        // The chat's view is rebuilt (as back to it from the stack); the fragment keeps its selection flag.
        host.childFragmentManager.beginTransaction().detach(chat).commitNow()
        host.childFragmentManager.beginTransaction().attach(chat).commitNow()
        click(chat.binding.toolbar.ivRight)
        click(shadowOf(app).latestPopupWindow.contentView)
        assertEquals(false, chat.viewModel.selectionMode.value)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(chat.binding.toolbar.ivRight.visibility, chat.binding.toolbar.tvRight.visibility))
    }

    @Test
    fun theMediaTabListsTheCapturedMediaNarrowsByTypeAndDateAndSavesSharesAndDeletes() {
        val photo = media("WhatsApp Images", "IMG-1.jpg")
        media("WhatsApp Images", "IMG-old.jpg").setLastModified(System.currentTimeMillis() - 40L * 24 * 3600 * 1000)
        media("WhatsApp Documents", "report.pdf")

        val host = openMessagesAfterGuide(Screen.RecoveryMediaList)
        val list = host.top<FactoryProvider>().page<MediaListFragment>()
        assertEventually(setOf("IMG-1.jpg", "IMG-old.jpg", "report.pdf")) { list.names() }

        click(list.binding.tvFilterItem)
        click(list.childFragmentManager.fragments.filterIsInstance<FilterMediaDialog>().single().requireView().findViewById(R.id.tvFilterPhoto))
        assertEventually(setOf("IMG-1.jpg", "IMG-old.jpg")) { list.names() }
        click(list.binding.tvSortItem)
        click(list.childFragmentManager.fragments.filterIsInstance<FilterDateDialog>().single().requireView().findViewById(R.id.tvFilterWithinAWeek))
        assertEventually(setOf("IMG-1.jpg")) { list.names() }
        // The dialog opens again with the range it was left at.
        click(list.binding.tvSortItem)
        val dates = list.childFragmentManager.fragments.filterIsInstance<FilterDateDialog>().single().requireView()
        assertEquals(listOf(true, false), listOf(R.id.tvFilterWithinAWeek, R.id.tvFilterCustomize).map {
            dates.findViewById<TextView>(it).compoundDrawablesRelative[2] != null
        })
        click(dates.findViewById(R.id.btnClose))
        // The day's own header row is at the top: no pinned copy of it is drawn over it.
        val canvas = Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888))
        list.binding.rcvMedia.apply { rows() }.draw(canvas)
        assertEquals(1, (0 until shadowOf(canvas).textHistoryCount).count { shadowOf(canvas).getDrawnTextEvent(it).text == app.getString(R.string.all_today) })

        click(list.binding.rcvMedia.rows().single { it.findViewById<View>(R.id.tvName) != null })
        val detail = host.top<MediaFileDetailFragment>()
        assertEquals("IMG-1.jpg", detail.binding.tvName.text.toString())

        click(detail.binding.tvDownload)
        runUntil { host.childFragmentManager.fragments.lastOrNull() is DownloadCompleteFragment }
        // Saved into the recovery folder that the restored files list.
        assertTrue(File(MediaScanner.RECOVERY_DCIM_PATH, "IMG-1.jpg").readBytes().contentEquals(photo.readBytes()))
        click(host.top<DownloadCompleteFragment>().binding.tvContinue)
        host.top<MediaFileDetailFragment>()

        click(detail.binding.ivShare)
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)

        click(detail.binding.ivDelete)
        runUntil { !photo.exists() && host.childFragmentManager.fragments.lastOrNull() !is MediaFileDetailFragment }
        assertEventually(emptySet<String>()) { list.names() }
        assertTrue(list.binding.layoutEmpty.isShown)
    }

    @Test
    fun withNothingCapturedBothListsShowTheirEmptyState() {
        val host = openMessagesAfterGuide()
        val tabs = host.top<FactoryProvider>()
        assertEventually(true) { tabs.page<RecoveryMessagesFragment>().binding.layoutEmpty.isShown }
        tabs.binding.vpMessages.currentItem = 1
        idle()
        assertEventually(true) { tabs.page<MediaListFragment>().binding.layoutEmpty.isShown }
    }

    // The hub opens the messages; until it is in, the host goes straight into a Hilt activity.
    private lateinit var activityController: org.robolectric.android.controller.ActivityController<LanguageActivity>

    @After
    fun closeScreen() {
        // The app counts its started screens across the tests of one run (BaseApp.isAdsEnabled).
        if (::activityController.isInitialized) activityController.pause().stop().destroy()
    }

    private fun openMessages(target: Screen = Screen.RecoveryMessagesList): MessageHostFragment {
        activityController = Robolectric.buildActivity(LanguageActivity::class.java).setup()
        activity = activityController.get()
        val host = MessageHostFragment().apply { targetScreen = target }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        idle()
        return host
    }

    private fun openMessagesAfterGuide(target: Screen = Screen.RecoveryMessagesList): MessageHostFragment {
        preferences.messageGuideDone = true
        grantCapture()
        return openMessages(target)
    }

    /** Notification access and WhatsApp's media folder, as the system pages grant them. */
    private fun grantCapture() {
        val listener = ComponentName(app, WhatsAppNotificationListenerService::class.java)
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", listener.flattenToString())
        WhatsAppNotificationListenerService.mediaDir.mkdirs()
        val tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia%2Fcom.whatsapp")
        app.contentResolver.takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        preferences.mediaFolderUri = tree.toString()
    }

    private fun capture(chatId: String, group: String?, sender: String, text: String, time: Long) = runBlocking {
        repository.insertMessage(StoredMessage(chatId, "$chatId-$time", group, text, sender, time, null))
    }

    private fun media(folder: String, name: String): File {
        val file = File(File(WhatsAppNotificationListenerService.mediaDir, folder).apply { mkdirs() }, name)
        file.writeBytes(ByteArray(64) { it.toByte() })
        runBlocking { repository.insertMedia(file.absolutePath, file.name) }
        return file
    }

    private inline fun <reified T : Fragment> MessageHostFragment.top(): T {
        idle()
        return childFragmentManager.fragments.last() as T
    }

    private inline fun <reified T : Fragment> FactoryProvider.page(): T {
        idle()
        return childFragmentManager.fragments.filterIsInstance<T>().single()
    }

    private fun MediaListFragment.names(): Set<String> {
        idle()
        return binding.rcvMedia.rows().mapNotNull { row -> row.findViewById<android.widget.TextView>(R.id.tvName)?.text?.toString() }.toSet()
    }

    private fun RecyclerView.rows(): List<View> {
        idle()
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return (0 until childCount).map { getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<android.widget.TextView>(id).text.toString()

    private fun click(view: View) {
        view.performClick()
        idle()
        // Past the safe click's 500 ms, so the next tap counts.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS)
    }

    private fun idle() {
        repeat(3) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** The lists load on background threads: [actual] is read until it is [expected], or for 20 s. */
    private fun <T> assertEventually(expected: T, actual: () -> T) {
        val deadline = System.currentTimeMillis() + 20_000
        while (actual() != expected && System.currentTimeMillis() < deadline) idle()
        assertEquals(expected, actual())
    }

    private fun runUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
