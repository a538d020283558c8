package restored

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.cleanup.MediaScanner
import app.detail.photo.RestoredFileDetailFragment
import app.dispatch.ItemSelectionViewModel
import app.fragment.Screen
import app.restored.AbsRestoredHostFragment
import app.restored.RestoredFileAdapter
import app.restored.RestoredFilesFragment
import app.restored.host.RestoredHostFragment
import com.elnetra.featurefirst.language.LanguageActivity
import com.elnetra.featuremain.data.FileType
import com.elnetra.featuremain.data.OtherType
import com.elnetra.featuremain.data.PhotoType
import com.elnetra.featuremain.data.VideoType
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import androidx.core.content.FileProvider
import org.robolectric.android.controller.ActivityController
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment

/**
 * The restored-files screen over files placed in the recovery folders: three tabs, newest first,
 * the empty state, and a file's detail with share, open and delete.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RestoredTest {

    private lateinit var olderPhoto: File
    private lateinit var newerPhoto: File
    private lateinit var notes: File

    @Before
    fun placeRestoredFiles() {
        // The recovery folders are fixed once per run, under the storage of the first test that
        // named them: that storage is this test's too, so that the file provider serves them.
        ShadowEnvironment.setExternalStorageDirectory(File(MediaScanner.RECOVERY_DCIM_PATH).parentFile!!.parentFile!!.toPath())
        forgetFileProviderRoots()
        // Restores of other tests in this JVM leave their files there.
        File(MediaScanner.RECOVERY_DCIM_PATH).deleteRecursively()
        File(MediaScanner.RECOVERY_DOCUMENTS_PATH).deleteRecursively()
        olderPhoto = png(File(MediaScanner.RECOVERY_DCIM_PATH, "older.png")).apply { setLastModified(1_600_000_000_000) }
        newerPhoto = png(File(MediaScanner.RECOVERY_DCIM_PATH, "newer.png")).apply { setLastModified(1_700_000_000_000) }
        notes = File(MediaScanner.RECOVERY_DOCUMENTS_PATH, "notes.txt").apply {
            parentFile!!.mkdirs()
            writeText("some notes")
        }
    }

    @After
    fun closeScreen() {
        screen?.pause()?.stop()?.destroy()
        forgetFileProviderRoots()
    }

    // The file provider keeps the storage roots it first resolved for the whole run; other tests
    // of this JVM share files under another storage.
    private fun forgetFileProviderRoots() {
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as HashMap<*, *>).clear() }
    }

    private var screen: ActivityController<LanguageActivity>? = null

    @Test
    fun tabsListTheRestoredFilesAndTheDetailSharesOpensAndDeletes() {
        val screen = Robolectric.buildActivity(LanguageActivity::class.java).setup().also { this.screen = it }
        val activity = screen.get()
        // As home's entry opens it: on the photos tab, which lists the photos, newest first.
        val host = RestoredHostFragment().apply { navigator = Screen.RestoredPager }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        awaitEquals(listOf(newerPhoto.path, olderPhoto.path)) { paths(list(host, PhotoType)) }
        assertEquals(0, pager(host).binding.vpRestoredFiles.currentItem)

        // Each other tab lists its kind too; the videos tab is empty and says so.
        // A tab fills its list once it is the one on screen.
        showTab(host, 2)
        awaitEquals(listOf(notes.path)) { paths(list(host, OtherType)) }
        showTab(host, 1)
        runUntil { list(host, VideoType)?.let { !loading(it) } == true }
        assertEquals(emptyList<String>(), paths(list(host, VideoType)))
        assertEquals(View.VISIBLE, list(host, VideoType)!!.binding.groupEmpty.visibility)
        assertEquals(View.GONE, list(host, PhotoType)!!.binding.groupEmpty.visibility)

        // A tap opens the file's detail; share hands a content URI to a share.
        showTab(host, 0)
        val detail = open(host, list(host, PhotoType)!!, 0)
        assertEquals(newerPhoto.path, detail.itemFile.pathFile)
        awaitEquals("8*8") { detail.binding.tvResolution.text.toString() }
        detail.binding.tvShare.performClick()
        val chooser = awaitStarted(activity)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.action)
        val uri = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.single()
        assertEquals("content", uri.scheme)

        // Delete removes the file, closes the detail, and the list loses it.
        detail.binding.layoutDelete.performClick()
        runUntil { !newerPhoto.exists() }
        awaitEquals(listOf(olderPhoto.path)) { paths(list(host, PhotoType)) }
        runUntil { host.childFragmentManager.fragments.none { it is RestoredFileDetailFragment } }

        // Open shows another file in an app that views it.
        showTab(host, 2)
        val fileDetail = open(host, list(host, OtherType)!!, 0)
        fileDetail.binding.tvOpenOtherFile.performClick()
        val view = awaitStarted(activity)
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("content", view.data!!.scheme)
        assertTrue(notes.exists())
        assertFalse(newerPhoto.exists())
    }

    private fun open(host: RestoredHostFragment, list: RestoredFilesFragment, position: Int): RestoredFileDetailFragment {
        runUntil { list.binding.rvItems.findViewHolderForAdapterPosition(position) != null }
        list.binding.rvItems.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        runUntil { host.childFragmentManager.fragments.any { it is RestoredFileDetailFragment && it.isResumed } }
        return host.childFragmentManager.fragments.first { it is RestoredFileDetailFragment } as RestoredFileDetailFragment
    }

    private fun pager(host: Fragment) = host.childFragmentManager.fragments.first { it is AbsRestoredHostFragment } as AbsRestoredHostFragment

    private fun showTab(host: Fragment, position: Int) {
        val pager = pager(host)
        pager.binding.vpRestoredFiles.setCurrentItem(position, false)
        runUntil { pager.viewModel.retryCount == position }
    }

    private fun awaitStarted(activity: FragmentActivity): Intent {
        var started: Intent? = null
        runUntil {
            started = shadowOf(activity).nextStartedActivity
            started != null
        }
        return started!!
    }

    /** The list of [type] in the pager, once it is on screen. */
    private fun list(host: Fragment, type: FileType): RestoredFilesFragment? {
        val pager = host.childFragmentManager.fragments.firstOrNull { it is AbsRestoredHostFragment } ?: return null
        return pager.childFragmentManager.fragments.filterIsInstance<RestoredFilesFragment>()
            .firstOrNull { it.view != null && ViewModelProvider(it)[ItemSelectionViewModel::class.java].fileType == type }
    }

    private fun loading(list: RestoredFilesFragment) =
        ViewModelProvider(list)[ItemSelectionViewModel::class.java].storageState.value.isLoading

    private fun paths(list: RestoredFilesFragment?): List<String>? =
        (list?.binding?.rvItems?.adapter as? RestoredFileAdapter)?.currentList?.map { it.pathFile }

    private fun <T> awaitEquals(expected: T, actual: () -> T) {
        waitFor { actual() == expected }
        assertEquals(expected, actual())
    }

    private fun runUntil(done: () -> Boolean) = check(waitFor(done)) { "timed out" }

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

    private fun png(file: File) = file.apply {
        parentFile!!.mkdirs()
        outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
