package recovery

import android.app.Application
import android.app.AppOpsManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.cleanup.ShowRecovery
import app.recovery.albumdetail.FileFilterViewModel
import app.sort.FilterDuration
import app.sort.SizeFilterOption
import app.sort.SortType
import com.elnetra.featuremain.data.ItemAlbum
import com.elnetra.featuremain.data.PhotoFile
import app.background.FileDetailFragment
import androidx.media3.common.Player
import app.recovery.RecoveryHostFragment
import app.recovery.albumdetail.RecoveryAlbumDetailFragment
import app.restorecomplete.RestoreCompleteFragment
import com.elnetra.featurefirst.language.LanguageActivity
import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.AlbumChildViewType
import com.elnetra.featuremain.ui.MainViewModel
import org.robolectric.Robolectric
import scancomplete.ScanCompleteFragment
import selectscan.ui.SelectScanFragment
import ui.recovery.album.RecoveryAlbumListFragment
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import androidx.lifecycle.viewModelScope
import app.analytics2.AnalyticsManager
import app.cleanup.MediaScanner
import app.preferences.AppPreferences
import app.sort.AlbumsState
import app.sort.FileProgress
import app.sort.SortEvent
import com.elnetra.featuremain.data.FileType
import com.elnetra.featuremain.data.ItemFile
import com.elnetra.featuremain.data.OtherType
import com.elnetra.featuremain.data.PhotoType
import com.elnetra.featuremain.data.VideoType
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

/**
 * Recovering deleted and hidden files: the scan rules on a storage tree made for the run, the
 * restore, and the screens from choosing a type to the restore-complete screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RecoveryTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    // One folder per test JVM: MediaScanner fixes its paths once per run, and builds in other
    // checkouts run these tests at the same time.
    private val storage = File(System.getProperty("java.io.tmpdir"), "recovery-test-${ProcessHandle.current().pid()}/storage/emulated/0")
    private val events = mutableListOf<String>()

    // A hidden photo, a trashed video, a file with no extension and a normal photo.
    private lateinit var hiddenPhoto: File
    private lateinit var trashedVideo: File
    private lateinit var noExtension: File
    private lateinit var normalPhoto: File

    @Before
    fun makeStorage() {
        storage.deleteRecursively()
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath())
        // The recovery folders are fixed once per run, maybe under an earlier test's storage, where
        // that test's restored files stay.
        File(MediaScanner.RECOVERY_DCIM_PATH).deleteRecursively()
        File(MediaScanner.RECOVERY_DOCUMENTS_PATH).deleteRecursively()
        hiddenPhoto = png(File(storage, "DCIM/Camera/.IMG_1.png"))
        normalPhoto = png(File(storage, "Pictures/photo.png"))
        trashedVideo = File(storage, "Movies/.trashed-1700000000-clip.mp4").write("not decoded here")
        // The media decoder is the device's: it is told which file holds a video track.
        ShadowMediaMetadataRetriever.addMetadata(
            DataSource.toDataSource(app, Uri.fromFile(trashedVideo)),
            MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO,
            "yes"
        )
        noExtension = File(storage, "Download/notes").write("some notes")
    }

    @Test
    fun eachScanKeepsExactlyTheFilesItsRulesSelect() {
        val scanner = scanner()
        scan(scanner, PhotoType, scanAll = false)
        awaitEquals(setOf(hiddenPhoto)) { scannedFiles(scanner) }
        scan(scanner, PhotoType, scanAll = true)
        awaitEquals(setOf(hiddenPhoto, normalPhoto)) { scannedFiles(scanner) }
        // Scanning all shows the hidden photo in its own album, first.
        val albums = (scanner.albumsState.value as AlbumsState.AlbumsLoaded).albums
        assertEquals("Hidden", albums.first().name)
        assertEquals(listOf(hiddenPhoto.path), albums.first().itemFiles.map { it.pathFile })
        scan(scanner, VideoType, scanAll = false)
        awaitEquals(setOf(trashedVideo)) { scannedFiles(scanner) }
        scan(scanner, OtherType, scanAll = false)
        awaitEquals(setOf(noExtension)) { scannedFiles(scanner) }

        // Nothing to find ends on Empty.
        trashedVideo.delete()
        scan(scanner, VideoType, scanAll = false)
        awaitEquals<AlbumsState>(AlbumsState.Empty) { scanner.albumsState.value }
    }

    @Test
    fun restoreCopiesUnderCleanNamesAndRemovesTheOriginals() {
        val scanner = scanner()
        val found = listOf(PhotoType, VideoType, OtherType).flatMap { type ->
            scan(scanner, type, scanAll = false)
            runUntil { allFiles(scanner).isNotEmpty() }
            allFiles(scanner)
        }
        val progress = mutableListOf<Double>()
        val watch = scanner.viewModelScope.launch { scanner.restoreEvents.collect { progress += it.progress } }

        scanner.startScan(PhotoType, found, isCompressed = false)
        runUntil { scanner.recoveryDone.value }
        watch.cancel()

        val media = File(MediaScanner.RECOVERY_DCIM_PATH)
        val documents = File(MediaScanner.RECOVERY_DOCUMENTS_PATH)
        assertEquals(setOf("IMG_1.png", "clip.mp4"), media.list()!!.toSet())
        assertEquals(listOf("notes"), documents.list()!!.toList())
        assertEquals("some notes", File(documents, "notes").readText())
        // The originals under primary storage are removed once copied.
        listOf(hiddenPhoto, trashedVideo, noExtension).forEach { assertFalse(it.path, it.exists()) }
        assertTrue(normalPhoto.exists())
        // Each file moves the bar through its first 20 %, the timed part takes it to 100.
        assertEquals(20.0, progress[2], 0.001)
        assertEquals(100.0, progress.last(), 0.001)
        assertEquals(SortEvent(found), scanner.videoState.value)
        assertTrue(events.contains("recover_ext_photo_png"))
        // The last scan's albums lose the files the restore removed.
        runUntil { (scanner.albumsState.value as AlbumsState.AlbumsLoaded).albums.isEmpty() }
    }

    @Test
    fun albumFilesNarrowBySizeAndTimeAndSort() {
        val now = System.currentTimeMillis()
        val day = 86_400_000L
        val mb = 1024L * 1024L
        fun photo(name: String, size: Long, age: Long) = PhotoFile(name, "/photos/$name", now - age, "", size, false, false)
        val small = photo("small.png", 1000, 2 * day)
        val medium = photo("medium.png", 2 * mb, 20 * day)
        val large = photo("large.png", 8 * mb, 60 * day)
        val filters = FileFilterViewModel()
        filters.showAlbum(ItemAlbum("All", PhotoType, itemFiles = mutableListOf(small, medium, large)), PhotoType)
        awaitEquals(setOf(small, medium, large)) { filters.itemCountFlow.value.toSet() }

        filters.filterSize(SizeFilterOption.Large)
        awaitEquals(listOf(large)) { filters.itemCountFlow.value }
        filters.filterSize(SizeFilterOption.All)
        filters.sortBy(SortType.LargeToSmall)
        awaitEquals(listOf(large, medium, small)) { filters.itemCountFlow.value }
        filters.filterSince(FilterDuration.LastWeek)
        awaitEquals(listOf(small)) { filters.itemCountFlow.value }
        filters.filterSince(FilterDuration.LastMonth)
        awaitEquals(listOf(medium, small)) { filters.itemCountFlow.value }
        filters.filterRange(now - 70 * day, now - 30 * day)
        awaitEquals(listOf(large)) { filters.itemCountFlow.value }
    }

    @Test
    fun choosingPhotosScansShowsTheAlbumsAndRestoresToTheCompleteScreen() {
        grantAllFilesAccess()
        // The main screen is not in the build yet: a Hilt activity of the app hosts the screens.
        val screen = Robolectric.buildActivity(LanguageActivity::class.java).setup()
        val activity = screen.get()
        val selectScan = SelectScanFragment().apply { fileType = PhotoType }
        show(activity, selectScan)
        selectScan.binding.cvScanDeleted.performClick()
        // The main router turns the scan screen's ScanAction into the hub's ShowRecovery.
        runUntil { mainViewModel(activity).pendingEvent is ShowRecovery }
        val action = mainViewModel(activity).pendingEvent as ShowRecovery
        assertEquals(ShowRecovery(PhotoType, false, false), action)

        // What the main screen does with it: the recovery screens for its type.
        val host = RecoveryHostFragment().apply {
            fileType = action.fileType
            isReopenFromPermissionSetting = action.openFromSetting
            isReopenFromPermissionSettingScanAllFile = action.openWorkState
            isFromRestoredScreen = false
        }
        show(activity, host)
        val scanComplete = awaitChild<ScanCompleteFragment>(host)
        assertTrue(scanComplete.binding.tvMessage.text.contains("1"))
        val albums = awaitChild<RecoveryAlbumListFragment>(host)
        val all = albums.recoveryAlbumAdapter.currentList
            .first { it.name == "All" && it.itemType == AlbumChildViewType.Title }
        assertEquals(listOf(hiddenPhoto.path), all.itemFiles.map { it.pathFile })

        albums.detailViewModel.selectAlbum(all)
        val detail = awaitChild<RecoveryAlbumDetailFragment>(host)
        runUntil { detail.recoveryAlbumDetailAdapter.currentList.isNotEmpty() }
        assertEquals(listOf(hiddenPhoto.path), detail.recoveryAlbumDetailAdapter.currentList.map { it.pathFile })

        // A file opens its preview, whose media3 player is readied with the file.
        runUntil { detail.binding.h.findViewHolderForAdapterPosition(0) != null }
        detail.binding.h.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val preview = awaitChild<FileDetailFragment>(host)
        val player = preview.player!!
        assertEquals(Uri.fromFile(hiddenPhoto), player.currentMediaItem!!.localConfiguration!!.uri)
        assertTrue(player.playWhenReady)
        assertTrue(player.playbackState != Player.STATE_IDLE || player.playerError != null)
        // It starts muted; opening it full screen unmutes it, and the volume button shows that.
        val volumeIcon = { shadowOf(preview.controllerBinding.ivVolume.drawable).createdFromResId }
        assertEquals(R.drawable.ic_volume_mute, volumeIcon())
        preview.binding.ivPhoto.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1f, player.volume, 0f)
        assertEquals(R.drawable.ic_volume_up, volumeIcon())
        host.childFragmentManager.popBackStackImmediate()
        shadowOf(Looper.getMainLooper()).idle()

        // With every file picked by hand and the app left and come back to, select-all shows
        // checked; its first tap keeps them selected and its second clears them.
        detail.binding.h.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        screen.pause().stop().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(detail.binding.p.isSelected)
        detail.binding.p.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        detail.binding.p.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(detail.recoveryAlbumDetailAdapter.currentList.single().isSelected)

        // The top bar's toggle says what it does; the files are selected and restored.
        assertEquals(app.getString(R.string.recovery_select), detail.binding.j.tvRight.text.toString())
        detail.binding.p.performClick()
        detail.binding.c.performClick()
        awaitChild<RestoreCompleteFragment>(host)
        assertTrue(File(MediaScanner.RECOVERY_DCIM_PATH, "IMG_1.png").exists())
        assertFalse(hiddenPhoto.exists())
        // The open album drops the restored file, as the album list does.
        awaitEquals(emptyList<ItemFile>()) { detail.selectionViewModel.itemCountFlow.value }
        // Ends the screens' view models, and with them anything they still run.
        screen.pause().stop().destroy()
    }

    private fun grantAllFilesAccess() {
        // Android reads the access for the first external storage volume.
        ShadowEnvironment.addExternalDir(storage.path)
        val uid = app.applicationInfo.uid
        val appOps = app.getSystemService(AppOpsManager::class.java)
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.packageName, AppOpsManager.MODE_ALLOWED)
    }

    private fun mainViewModel(activity: FragmentActivity) = ViewModelProvider(activity)[MainViewModel::class.java]

    private fun show(activity: FragmentActivity, fragment: Fragment) {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private inline fun <reified T : Fragment> awaitChild(host: Fragment): T {
        runUntil { host.childFragmentManager.fragments.any { it is T && it.isResumed } }
        return host.childFragmentManager.fragments.first { it is T } as T
    }

    private fun scanner() = MediaScanner(
        { recordingAnalytics },
        { AppPreferences(app) },
        app
    )

    private val recordingAnalytics = object : AnalyticsManager {
        override fun logEvent(eventName: String, params: Map<String, Any>) {
            events += eventName
        }

        override fun logScreen(screenName: String) = Unit
    }

    /**
     * Runs the album screen's scan until it has ended and its last state (the albums, or Empty) is
     * published: states also land from the scan's worker coroutines.
     */
    private fun scan(scanner: MediaScanner, type: FileType, scanAll: Boolean) {
        val job: Job = scanner.viewModelScope.launch { scanner.scanAlbums(type, scanAll) }
        runUntil {
            job.isCompleted && scanner.albumsState.value.let { it is AlbumsState.AlbumsLoaded || it == AlbumsState.Empty }
        }
    }

    /** The files of the "All" album of the last scan. */
    private fun scannedFiles(scanner: MediaScanner): Set<File> = allFiles(scanner).map { File(it.pathFile) }.toSet()

    private fun allFiles(scanner: MediaScanner): List<ItemFile> =
        when (val state = scanner.albumsState.value) {
            is AlbumsState.AlbumsLoaded -> state.albums.firstOrNull { it.name == "All" }?.itemFiles
                ?: state.albums.flatMap { it.itemFiles }
            else -> emptyList()
        }

    private fun runUntil(done: () -> Boolean) {
        check(waitFor(done)) { "timed out" }
    }

    /** Waits (bounded) until actual() gives the expected value, then asserts it. */
    private fun <T> awaitEquals(expected: T, actual: () -> T) {
        waitFor { actual() == expected }
        assertEquals(expected, actual())
    }

    // Runs the main looper until done() holds or 20 s have passed; tells which.
    private fun waitFor(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            if (System.currentTimeMillis() >= deadline) return false
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return true
    }

    private fun File.write(text: String) = apply {
        parentFile!!.mkdirs()
        writeText(text)
    }

    private fun png(file: File) = file.apply {
        parentFile!!.mkdirs()
        outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
