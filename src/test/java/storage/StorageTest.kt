package storage

import android.app.AppOpsManager
import android.app.Application
import android.app.usage.StorageStatsManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.os.storage.StorageManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView
import app.cleanup.ShowAlbumDetail
import app.cleanup.ShowFileDetail
import app.cleanup.ShowObvoTec
import app.cleanup.ShowScreenshotDetail
import app.detail.ScreenshotDetailFragment
import app.recovery.albumdetail.RecoveryFileAlbumDetailAdapter
import app.filedetail.ScreenshotFileDetailFragment
import app.sylevik.SyleVikFragment
import app.util.formatFileSize
import com.elnetra.base.BaseApp
import com.elnetra.featurefirst.language.LanguageActivity
import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.AlbumType
import com.elnetra.featuremain.data.PhotoType
import com.elnetra.featuremain.data.VideoType
import com.elnetra.featuremain.ui.MainActivity
import com.elnetra.featuremain.ui.MainFragment
import com.elnetra.featuremain.ui.MainViewModel
import java.io.File
import java.time.Duration
import obvotec.ObvoTecFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.StorageVolumeBuilder
import recovery.ui.AlbumDetailFragment
import welneza.WelneZaFragment

/**
 * The storage analysis (space by kind, a kind's files, a file's detail with share and delete) and
 * the screenshot remover (list, sort and size filter, one screenshot's detail, delete several, the
 * completion screen), on a storage tree made for the run. The screens are hosted by an activity of
 * the app, and the hub's part (opening the screen an event names) is done here.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StorageTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    // The scanner fixes its storage paths once per test JVM, so every scanner test shares this root.
    private val storage = File(System.getProperty("java.io.tmpdir"), "recovery-test-${ProcessHandle.current().pid()}/storage/emulated/0")

    @Before
    fun makeStorage() {
        storage.deleteRecursively()
        storage.mkdirs()
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath())
        ShadowEnvironment.addExternalDir(storage.path)
        val appOps = app.getSystemService(AppOpsManager::class.java)
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
        // The app's files folder lies on the primary volume; the media store answers from the tree
        // (MediaStoreFiles).
        val appFiles = app.getExternalFilesDirs(null).first()
        val volume = StorageVolumeBuilder("primary", appFiles, "Internal", Process.myUserHandle(), "mounted").setIsPrimary(true).build()
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(volume)
        shadowOf(app.getSystemService(StorageStatsManager::class.java))
            .setStorageDeviceFreeAndTotalBytes(StorageManager.UUID_DEFAULT, FREE, TOTAL)
        Robolectric.setupContentProvider(MediaStoreFiles::class.java, "media")
    }

    @Test
    fun storageScreenShowsEachKindAndItsFilesAndTheDetailSharesAndDeletes() {
        val photo = file("Pictures/beach.png", 3000)
        file("DCIM/Camera/old.png", 1000).setLastModified(1_000_000_000L)
        file("Movies/clip.mp4", 5000)
        file("Music/song.mp3", 7000)
        file("Documents/report.pdf", 11000)
        file("Download/archive.zip", 13000)
        val screen = Robolectric.buildActivity(LanguageActivity::class.java).setup()
        val activity = screen.get()

        val storageScreen = show(activity, SyleVikFragment())
        val list = storageScreen.binding.rvMemory
        runUntil { list.adapter!!.itemCount == 6 }
        val used = TOTAL - FREE
        // Each kind: its size and its share of the used space; others are the rest of it.
        val expected = listOf(
            "Photos" to 4000L, "Videos" to 5000L, "Audio" to 7000L, "Documents" to 11000L,
            "Other files" to used - 27000L,
        )
        expected.forEachIndexed { index, (name, size) ->
            val row = row(list, index + 1)
            assertEquals(name, row.text(R.id.tvType))
            assertEquals(size.formatFileSize(), row.text(R.id.tvSize))
            assertEquals("${(size * 1.0f / used * 100).toInt()}%", row.text(R.id.tvPercent))
        }
        // The toolbar shows its title and back arrow above the first card.
        val toolbar = storageScreen.binding.layoutToolbar
        assertEquals(app.getString(R.string.storage_title), toolbar.tvTitle.text.toString())
        assertTrue(toolbar.ivLeft.isShown && list.top + row(list, 0).top >= toolbar.bottom)

        // A kind opens its files.
        row(list, 1).performClick()
        assertEquals(ShowAlbumDetail(PhotoType, AlbumType.Other), pendingEvent(activity))
        val album = show(activity, AlbumDetailFragment().apply { fileType = PhotoType; albumType = AlbumType.Other })
        runUntil { album.binding.recyclerView.adapter!!.itemCount == 2 }
        val albumList = album.binding.recyclerView
        // Newest first.
        assertEquals(listOf(photo.path, File(storage, "DCIM/Camera/old.png").path),
            (albumList.adapter as RecoveryFileAlbumDetailAdapter).currentList.map { it.pathFile })
        row(albumList, 0).performClick()
        val event = pendingEvent(activity) as ShowFileDetail
        assertEquals(photo.path, event.value.pathFile)

        // The file's detail shows the photo's resolution; share hands the file to the share sheet,
        // delete removes it.
        val detail = show(activity, ScreenshotFileDetailFragment().apply { itemFile = event.value })
        assertEquals("8*8", detail.binding.tvResolution.text.toString())
        // Its player is readied with the file.
        detail.player!!.let { assertTrue(it.playbackState != Player.STATE_IDLE || it.playerError != null) }
        // The picture opens full screen; its close button folds it.
        detail.binding.ivPhoto.performClick()
        assertTrue(detail.binding.expandedContainer.isShown)
        detail.binding.ivCloseDetail.performClick()
        assertFalse(detail.binding.expandedContainer.isShown)
        detail.binding.layoutShare.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Intent.ACTION_SEND_MULTIPLE, (chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java))!!.action)
        detail.binding.tvDelete.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        runUntil { !photo.exists() }
        // The storage screen measures again: the photos are 3000 bytes fewer.
        runUntil { row(list, 1).text(R.id.tvSize) == 1000L.formatFileSize() }
        // A video album's duration filter opens its sheet.
        val videos = show(activity, AlbumDetailFragment().apply { fileType = VideoType; albumType = AlbumType.Other })
        videos.binding.tvFilterDuration.performClick()
        sheet(videos, "filter_duration").findViewById<View>(R.id.lastWeekFilter).performClick()
        screen.pause().stop().destroy()
    }

    @Test
    fun screenshotRemoverListsSortsFiltersAndDeletesScreenshots() {
        val small = file("Pictures/Screenshots/Screenshot_1.png", 2000)
        val large = file("Pictures/Screenshots/Screenshot_2.png", 2 * 1024 * 1024)
        val middle = file("DCIM/Screenshots/Screenshot_3.png", 4000)
        small.setLastModified(3_000_000_000_000L)
        large.setLastModified(2_000_000_000_000L)
        middle.setLastModified(1_000_000_000_000L)
        val photo = file("DCIM/Camera/IMG_1.png", 5000)
        val screen = Robolectric.buildActivity(LanguageActivity::class.java).setup()
        val activity = screen.get()

        val remover = show(activity, WelneZaFragment())
        // Only the screenshots, newest first, with their count and total size.
        runUntil { shownPaths(remover) == listOf(small.path, large.path, middle.path) }
        assertEquals(
            app.getString(R.string.screenshot_total, 3, (2000L + 2 * 1024 * 1024 + 4000L).formatFileSize()),
            remover.binding.tvTotal.text.toString()
        )
        assertFalse(remover.binding.tvEmpty.isShown)

        // Smallest first, then only the small ones (under 1 MB).
        remover.binding.tvSortItem.performClick()
        sheet(remover, "sort_item").findViewById<View>(R.id.layoutSortSmallToLarge).performClick()
        runUntil { shownPaths(remover) == listOf(small.path, middle.path, large.path) }
        // The filter buttons count their last tap from 0, so the clock is past 300 ms first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        remover.binding.tvFilterSize.performClick()
        sheet(remover, "filter_size").findViewById<View>(R.id.tvFilterSmall).performClick()
        runUntil { shownPaths(remover) == listOf(small.path, middle.path) }
        // Every shown one ticked: a long press shows select all checked, though the hidden one is not.
        listOf(0, 1).forEach { row(remover.binding.rvItem, it).findViewById<View>(R.id.ivCheck).performClick() }
        row(remover.binding.rvItem, 0).performLongClick()
        assertTrue(remover.binding.imgCheckSelectAll.isSelected)
        remover.binding.imgCheckSelectAll.performClick()
        // The filter buttons ignore a tap that comes too soon after the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        remover.binding.tvFilterSize.performClick()
        sheet(remover, "filter_size").findViewById<View>(R.id.tvFilterAll).performClick()
        runUntil { shownPaths(remover).size == 3 }

        // One screenshot opens its detail (with its resolution), where delete removes it and shows the
        // space freed.
        row(remover.binding.rvItem, 0).performClick()
        val open = pendingEvent(activity) as ShowScreenshotDetail
        assertEquals(small.path, open.value.pathFile)
        val detail = show(activity, ScreenshotDetailFragment().apply { itemFile = open.value })
        assertEquals("8*8", detail.binding.tvResolution.text.toString())
        detail.player!!.let { assertTrue(it.playbackState != Player.STATE_IDLE || it.playerError != null) }
        detail.binding.ivPhoto.performClick()
        assertTrue(detail.binding.expandedContainer.isShown)
        detail.binding.ivCloseDetail.performClick()
        assertFalse(detail.binding.expandedContainer.isShown)
        detail.binding.tvDelete.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        runUntil { pendingEvent(activity) is ShowObvoTec }
        assertEquals(ShowObvoTec(2000L, true), pendingEvent(activity))
        assertFalse(small.exists())
        activity.supportFragmentManager.beginTransaction().remove(detail).commitNow()

        // Select all and delete: the completion screen shows the space freed.
        runUntil { shownPaths(remover) == listOf(middle.path, large.path) }
        remover.binding.imgCheckSelectAll.performClick()
        remover.binding.layoutToolbar.tvRight.performClick()
        runUntil { pendingEvent(activity) == ShowObvoTec(4000L + 2 * 1024 * 1024, false) }
        assertFalse(large.exists() || middle.exists())
        assertTrue(photo.exists())
        val complete = show(activity, ObvoTecFragment().apply { fileSize = 4000L + 2 * 1024 * 1024; isFromDetail = false })
        assertEquals(
            app.getString(R.string.all_space_saved, (4000L + 2 * 1024 * 1024).formatFileSize()),
            complete.binding.tvSpaceSaved.text.toString()
        )

        // No screenshot left: the empty note.
        runUntil { remover.binding.tvEmpty.visibility == View.VISIBLE }
        assertEquals(0, remover.binding.rvItem.adapter!!.itemCount)
        screen.pause().stop().destroy()
    }

    @Test
    fun fromTheMainScreenAScreenshotsDetailGoesBackToTheListAndDeletesToTheCompletionScreen() {
        val shot = file("Pictures/Screenshots/Screenshot_1.png", 2000)
        BaseApp.isSplashShown = true
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = screen.get()
        idle()
        (main.top as MainFragment).binding.tvScreenshotRemover.performClick()
        idle()
        val remover = main.top as WelneZaFragment
        runUntil { shownPaths(remover) == listOf(shot.path) }

        // Each banner answer makes the detail ask for its ads again; the answers come later and
        // once, so the screen goes on.
        row(remover.binding.rvItem, 0).performClick()
        idle()
        assertTrue(main.top is ScreenshotDetailFragment)
        main.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(remover, main.top)

        runUntil { shownPaths(remover) == listOf(shot.path) }
        row(remover.binding.rvItem, 0).performClick()
        idle()
        (main.top as ScreenshotDetailFragment).binding.tvDelete.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        runUntil { main.top is ObvoTecFragment }
        val complete = main.top as ObvoTecFragment
        assertEquals(app.getString(R.string.all_space_saved, 2000L.formatFileSize()), complete.binding.tvSpaceSaved.text.toString())
        assertFalse(shot.exists())
        screen.pause().stop().destroy()
    }

    /** The media store's file table, read from the tree under storage at each query. */
    class MediaStoreFiles : ContentProvider() {
        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(arrayOf("_size", "mime_type", "_data"))
            val root = File(System.getProperty("java.io.tmpdir"), "recovery-test-${ProcessHandle.current().pid()}/storage/emulated/0")
            root.walkTopDown().filter { it.isFile }.forEach {
                cursor.addRow(arrayOf<Any?>(it.length(), MIME_TYPES[it.extension], it.path))
            }
            return cursor
        }

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    private fun file(path: String, size: Int) = File(storage, path).apply {
        parentFile!!.mkdirs()
        if (extension == "png") {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Padded to the size the test counts on.
        appendBytes(ByteArray(size - length().toInt()))
    }

    private fun <T : Fragment> show(activity: FragmentActivity, fragment: T): T {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    private val MainActivity.top get() = supportFragmentManager.findFragmentById(R.id.main_feature_container)

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    private fun pendingEvent(activity: FragmentActivity) = ViewModelProvider(activity)[MainViewModel::class.java].pendingEvent

    private fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        // Where the screen put it: laid out at the top, the list would lie over the toolbar.
        list.layout(list.left, list.top, list.left + 1080, list.top + 4000)
        return list.layoutManager!!.findViewByPosition(position)!!
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun shownPaths(remover: WelneZaFragment) = remover.recoveryAlbumDetailAdapter.currentList.map { it.pathFile }

    private fun sheet(host: Fragment, tag: String): View {
        shadowOf(Looper.getMainLooper()).idle()
        return (host.childFragmentManager.findFragmentByTag(tag) as DialogFragment).requireDialog().window!!.decorView
    }

    private fun runUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    private companion object {
        const val TOTAL = 64_000_000L
        const val FREE = 40_000_000L
        val MIME_TYPES = mapOf(
            "png" to "image/png", "mp4" to "video/mp4", "mp3" to "audio/mpeg", "pdf" to "application/pdf",
            "zip" to "application/zip",
        )
    }
}
