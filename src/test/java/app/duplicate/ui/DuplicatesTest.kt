package app.duplicate.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.cleanup.MediaScanner
import app.cleanup.ScanDuplicatesJob
import app.cleanup.ShowMediaDetail
import app.cleanup.ShowRemoveObvoTec
import app.sort.ItemsLoaded
import app.media.detail.FileDetailFragment
import app.util.formatFileSize
import com.elnetra.base.BaseApp
import com.elnetra.featurefirst.language.LanguageActivity
import com.elnetra.featuremain.R
import com.elnetra.featuremain.ui.MainActivity
import com.elnetra.featuremain.ui.MainFragment
import com.elnetra.featuremain.ui.MainViewModel
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import ralmevik.RemoveObvoTecFragment

/** The duplicate photo finder and its screens, with photos drawn for the run. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DuplicatesTest {

    private val app get() = RuntimeEnvironment.getApplication()

    // MediaScanner fixes its storage paths once per test sandbox, so every test that makes a
    // scanner uses the same storage root (RecoveryTest's).
    private val storage = File(System.getProperty("java.io.tmpdir"), "recovery-test-${ProcessHandle.current().pid()}/storage/emulated/0")

    @Before
    fun makeStorage() {
        storage.deleteRecursively()
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath())
    }

    /** Draws picture [kind] (0: red circle and blue square on white, 1: yellow and green on grey) at [width] x 3/4 width. */
    private fun photo(path: String, kind: Int, width: Int = 400, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG): File {
        val bitmap = Bitmap.createBitmap(width, width * 3 / 4, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.scale(width / 400f, width / 400f)
        val paint = Paint()
        if (kind == 0) {
            canvas.drawColor(Color.WHITE)
            paint.color = Color.RED
            canvas.drawCircle(100f, 100f, 60f, paint)
            paint.color = Color.BLUE
            canvas.drawRect(220f, 150f, 380f, 280f, paint)
        } else {
            canvas.drawColor(Color.DKGRAY)
            paint.color = Color.YELLOW
            canvas.drawRect(20f, 20f, 200f, 120f, paint)
            paint.color = Color.GREEN
            canvas.drawCircle(300f, 200f, 80f, paint)
        }
        val file = File(storage, path)
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(format, 90, it) }
        return file
    }

    private fun scanner() = MediaScanner({ error("not used by the duplicate scan") }, { error("not used by the duplicate scan") }, app)

    private suspend fun scanGroups(scanner: MediaScanner): List<List<String>> {
        ScanDuplicatesJob(scanner)()
        val items = (scanner.photoState.value as ItemsLoaded).items
        return DuplicatesViewModel.groupItems(items).map { group -> group.map { it.pathFile } }
    }

    @Test
    fun theScanGroupsTheCopiesLeavesTheDifferentPhotoOutAndAgainFromTheCache() = runBlocking {
        val original = photo("DCIM/Camera/original.jpg", 0)
        val copy = original.copyTo(File(original.parentFile, "../../Pictures/copy.jpg").canonicalFile)
        val smaller = photo("Download/smaller.png", 0, width = 200, format = Bitmap.CompressFormat.PNG)
        val different = photo("DCIM/Camera/different.jpg", 1)
        // The oldest photo of a group comes first: it is the one the screen keeps.
        listOf(original, copy, smaller, different).forEachIndexed { i, file -> file.setLastModified(1_700_000_000_000L + i * 1000) }

        val groups = scanGroups(scanner())
        assertEquals(listOf(listOf(original.path, copy.path, smaller.path)), groups)

        // The different photo now holds a copy, but its lastModified is unchanged: a second scan
        // takes every fingerprint from the cache files and finds the same groups.
        val stamp = different.lastModified()
        original.copyTo(different, overwrite = true)
        different.setLastModified(stamp)
        assertEquals(groups, scanGroups(scanner()))
    }

    @Test
    fun aPhotoIsTakenFromTheCacheUntilItsFileChanges() = runBlocking {
        val original = photo("DCIM/a.jpg", 0)
        val other = photo("DCIM/b.jpg", 1)
        ImageCacheManager(app).apply {
            loadCache()
            fingerprint(original)
            fingerprint(other)
            saveCache()
        }

        val cache = ImageCacheManager(app)
        cache.loadCache()
        assertEquals(2, cache.hashes.size)
        // Same lastModified, new content: the cached fingerprint still stands.
        val stamp = other.lastModified()
        original.copyTo(other, overwrite = true)
        other.setLastModified(stamp)
        cache.fingerprint(other)
        assertFalse(cache.isDuplicate(original.path, other.path))

        other.setLastModified(stamp + 60_000)
        cache.fingerprint(other)
        assertTrue(cache.isDuplicate(original.path, other.path))
    }

    @Test
    fun aBrokenCacheIsDeletedAndTheScanStartsEmpty() = runBlocking {
        val cache = ImageCacheManager(app)
        cache.hashCacheFile.value!!.writeText("{not json")
        cache.pixelCacheFile.value!!.writeText("{}")

        cache.loadCache()

        assertTrue(cache.loaded)
        assertTrue(cache.hashes.isEmpty())
        assertFalse(cache.hashCacheFile.value!!.exists())
        assertFalse(cache.pixelCacheFile.value!!.exists())
    }

    @Test
    fun theScreenMarksTheCopiesDeletesThemAndOpensTheCompletionScreen() {
        val original = photo("DCIM/Camera/original.jpg", 0)
        val copy = original.copyTo(File(storage, "Pictures/copy.jpg"))
        val different = photo("DCIM/Camera/different.jpg", 1)
        listOf(original, copy, different).forEachIndexed { i, file -> file.setLastModified(1_700_000_000_000L + i * 1000) }
        // The main screen is not in the build yet: a Hilt activity of the app hosts the screens.
        val screen = Robolectric.buildActivity(LanguageActivity::class.java).setup()
        val activity = screen.get()
        val main = ViewModelProvider(activity)[MainViewModel::class.java]
        val duplicates = DuplicateFilesFragment()
        show(activity, duplicates)

        // The "All" chip starts checked: the copy is marked, the original (the oldest) is kept.
        val list = duplicates.recoveryAlbumDetailAdapter
        runUntil { list.currentList.any { it.hasPendingUpdate } }
        assertEquals(listOf(original.path, copy.path), DuplicatesViewModel.groupItems(list.currentList).single().map { it.pathFile })
        assertEquals(listOf(copy.path), duplicates.duplicatesViewModel.computeSelection(list.currentList).map { it.pathFile })
        assertTrue(main.bannerVisible.value)

        // A tap on a photo asks the main screen for its detail.
        duplicates.binding.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(ShowMediaDetail(list.currentList[1]), main.pendingEvent)
        // What the main screen does with it: the file's detail.
        val detail = FileDetailFragment().apply { itemFile = list.currentList[1] }
        show(activity, detail)
        assertEquals("original.jpg", detail.binding.tvFileName.text.toString())
        // Its player came up: the detail did not send the router back.
        assertEquals(ShowMediaDetail(list.currentList[1]), main.pendingEvent)
        assertEquals(formatFileSize(original.length()), detail.binding.tvSize.text.toString())
        // The picture opens full screen; its close button folds it.
        detail.binding.ivPhoto.performClick()
        assertTrue(detail.binding.expandedContainer.isShown)
        detail.binding.ivCloseDetail.performClick()
        assertFalse(detail.binding.expandedContainer.isShown)
        activity.supportFragmentManager.beginTransaction().remove(detail).commitNow()
        val originalItem = list.currentList[1]

        val size = copy.length()
        duplicates.binding.toolbar.tvRight.performClick()
        runUntil { main.pendingEvent is ShowRemoveObvoTec }
        assertEquals(ShowRemoveObvoTec(size, false), main.pendingEvent)
        assertFalse(copy.exists())
        assertTrue(original.exists() && different.exists())
        // No group is left: the empty state.
        runUntil { duplicates.binding.tvEmpty.isShown }
        assertFalse(duplicates.binding.recyclerView.isShown)

        // What the main screen does with the event: the completion screen with the space freed.
        val complete = RemoveObvoTecFragment().apply { fileSize = size; isFromDetail = false }
        show(activity, complete)
        assertEquals(activity.getString(R.string.all_space_saved, formatFileSize(size)), complete.binding.tvSpaceSaved.text.toString())

        // Delete from a photo's detail, once confirmed, takes the file off storage.
        val lastDetail = FileDetailFragment().apply { itemFile = originalItem }
        show(activity, lastDetail)
        lastDetail.binding.tvDelete.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        runUntil { !original.exists() }
        screen.pause().stop().destroy()
    }

    @Test
    fun handMadeMarksSurviveAPhotosDetailOpenedFromTheMainScreen() {
        val original = photo("DCIM/Camera/original.jpg", 0)
        val copies = listOf(original.copyTo(File(storage, "Pictures/copy1.jpg")), original.copyTo(File(storage, "Download/copy2.jpg")))
        (listOf(original) + copies).forEachIndexed { i, file -> file.setLastModified(1_700_000_000_000L + i * 1000) }
        BaseApp.isSplashShown = true
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = screen.get()
        idle()
        (main.top as MainFragment).binding.tvDuplicateFiles.performClick()
        idle()
        val duplicates = main.top as DuplicateFilesFragment
        runUntil { duplicates.recoveryAlbumDetailAdapter.currentList.any { it.hasPendingUpdate } }
        fun marked() = duplicates.duplicatesViewModel.computeSelection(duplicates.recoveryAlbumDetailAdapter.currentList).map { it.pathFile }

        // The "All" chip off unmarks the copies; then both are checked by hand.
        duplicates.binding.chipAll.performClick()
        runUntil { marked().isEmpty() }
        val grid = duplicates.binding.recyclerView
        for (position in 2..3) grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.ivCheck).performClick()
        assertEquals(copies.map { it.path }, marked())

        // A photo's detail, and back: the list keeps the marks.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertTrue(main.top is FileDetailFragment)
        main.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(duplicates, main.top)
        runUntil { duplicates.recoveryAlbumDetailAdapter.currentList.isNotEmpty() }
        assertEquals(copies.map { it.path }, marked())
        screen.pause().stop().destroy()
    }

    private fun show(activity: FragmentActivity, fragment: Fragment) {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private val MainActivity.top get() = supportFragmentManager.findFragmentById(R.id.main_feature_container)

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

    private fun runUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }
}
