package app.duplicate.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import app.cleanup.MediaScanner
import app.cleanup.ScanDuplicatesJob
import app.sort.ItemsLoaded
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment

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
}
