/*
 * Copies each existing media file into the host's storage under a free name and reports progress
 * on the main dispatcher after each item. It then scans the new copies, may pause in random chunks
 * while ticking progress, and emits the list through FlowCollector.
 */
package app.pellemex

import com.google.android.play.core.integrity.r_2
import com.elnetra.featuremain.data.ItemMedia
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.random.RandomDelay
import java.io.File

class MediaCopier(
    private val items: List<ItemMedia>,
    private val host: MessageHostViewModel,
    private val keepOriginals: Boolean,
) {

    suspend fun copy() {
        val storage = host.storageLazy
        val mainDispatcher = Dispatchers.Main
        val totalBytes = items.sumOf(ItemMedia::size)
        // True when the summed size is below 20 GiB; it sets a base progress of 20.0 and enables
        // the trailing pause, otherwise the base is 100.0.
        val heavyLoad = totalBytes < 20L * 1024L * 1024L * 1024L
        val baseProgress = if (heavyLoad) 20.0 else 100.0
        val newFiles = mutableListOf<File>()

        try {
            items.forEachIndexed { index, item ->
                val src = File(item.path())
                if (src.exists()) {
                    if (!storage.value.exists()) storage.value.mkdirs()
                    var dest = File(storage.value, src.name)
                    // With no dot, the base is the whole name and the extension is empty.
                    val base = src.name.substringBeforeLast('.', src.name)
                    val ext = src.name.substringAfterLast('.', "")
                    var counter = 1
                    // pick the first free name by appending a counter
                    while (dest.exists()) {
                        // If photo.jpg is taken, photo_1.jpg is tried, then photo_2.jpg; if notes
                        // is taken, notes_1 is tried.
                        val name = if (ext.isNotEmpty()) "${base}_${counter}.$ext" else "${src.name}_${counter}"
                        dest = File(storage.value, name)
                        counter++
                    }
                    // A failed copy is swallowed, so that item is added to neither selectedItems
                    // nor newFiles, and the loop goes on.
                    try {
                        src.copyTo(dest, false)
                        dest.setLastModified(System.currentTimeMillis())
                        host.selectedItems.add(item)
                        newFiles.add(dest)
                    } catch (ignored: Exception) { }
                }
                // Runs for every index, including items whose source is missing.
                delay(200L)
                withContext(mainDispatcher) {
                    itemProgress(index, baseProgress, items, keepOriginals, host, item)
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown; any other exception ends the loop, but scanning, pausing
            // and emitting still run.
            throw e
        } catch (ignored: Exception) { }

        if (newFiles.isNotEmpty()) {
            val appCtx = host.context
            val paths = newFiles.map { it.absolutePath }
            r_2.scanMediaFiles(appCtx, paths)
        }

        if (heavyLoad) {
            // split a total of 5000 ms into several pauses
            val delayChunks = ArrayList<Long>()
            var remaining = 5_000L
            while (remaining > 0L) {
                val chunk = RandomDelay.generator.nextMillis()
                // The chunks add up to exactly 5000 ms; with chunks of 1200 the list is four of
                // 1200, then 200.
                if (chunk > remaining) {
                    delayChunks.add(remaining)
                    remaining = 0L
                } else {
                    delayChunks.add(chunk)
                    remaining -= chunk
                }
            }
            // One holder, seeded with the base progress, is passed to every tick so that all ticks
            // share a value.
            val progressRef = Ref.DoubleRef()
            progressRef.element = baseProgress
            delayChunks.forEach { ms ->
                delay(ms)
                withContext(mainDispatcher) {
                    progressTick(progressRef, ms, keepOriginals, host)
                }
            }
        }

        withContext(mainDispatcher) {
            FlowCollector(items, host, keepOriginals).emitItems()
        }
    }
}
