/*
 * Moves each given item out of trash into a recovery folder, pausing and reporting progress after
 * each one, then may run a further timed progress phase before emitting a SortEvent with all
 * items. restoreItem works out a clean file name, copies the file, and asks the media scanner to
 * rescan both paths. When the total size is under 20 GiB, an extra 5000 ms is split into random
 * steps, and a progress emitter runs after each step. The final SortEvent goes to photoState when
 * ignoreHidden is true, and to videoState otherwise.
 */
package app.cleanup

import android.graphics.BitmapFactory
import tracking.logEvent
import app.files.copyFile
import app.files.deleteFile
import app.files.fileExtension
import app.media.getMediaInfo
import app.media.isImageFile
import app.random.RandomDelay
import app.sort.SortEvent
import com.elnetra.featuremain.data.FileType
import com.elnetra.featuremain.data.ItemFile
import com.elnetra.featuremain.data.PhotoFile
import com.elnetra.featuremain.data.VideoFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.jvm.internal.Ref

internal class RestoreTrashedFilesJob(
    private val items: List<ItemFile>,
    private val scanner: MediaScanner,
    private val fileType: FileType,
    private val ignoreHidden: Boolean
) {

    suspend operator fun invoke() {
        val totalSize = items.sumOf { it.sizeFile }
        // The limit is 21474836480 bytes, reached as an Int up to 20971520 and then widened by the
        // Long. The result picks 20.0 or 100.0 as dividePercent.
        val useGBYTES = totalSize < 20 * 1024 * 1024 * 1024L
        val dividePercent = if (useGBYTES) 20.0 else 100.0
        // Any failure stops restoring the remaining items
        try {
            // Each pass restores the item, waits 200 ms, and then reports progress on Main with
            // the item's index.
            for (i in items.indices) {
                val item = items[i]
                restoreItem(item)
                delay(200)
                withContext(Dispatchers.Main) {
                    scanner.reportItemFileProgress(i, dividePercent, items, ignoreHidden, item)
                }
            }
        } catch (ex: Exception) {

        }
        if (useGBYTES) {
            // Split the remaining wait into random steps
            val steps = ArrayList<Long>()
            // Random durations are taken until the 5000 ms budget is spent, and the last step is
            // cut to what remains. For example, draws of 1800, 1800 and 1800 give steps 1800, 1800
            // and 1400.
            var timeCheckGB = 5 * 1000L
            while (timeCheckGB > 0) {
                val duration = RandomDelay.generator.nextMillis()
                if (duration > timeCheckGB) {
                    steps.add(timeCheckGB)
                    timeCheckGB = 0
                    continue
                }
                steps.add(duration)
                timeCheckGB -= duration
            }

            // One holder is handed to every step, so a value written in one step is seen by the
            // next.
            val progress = Ref.DoubleRef()
            progress.element = dividePercent
            for (step in steps) {
                delay(step)
                withContext(Dispatchers.Main) {
                    ProgressEmitterLambda(progress, step, ignoreHidden, scanner).invokeSuspend()
                }
            }
        }
        withContext(Dispatchers.Main) {
            (if (ignoreHidden) scanner.photoState else scanner.videoState).emit(SortEvent(items))
        }
    }

    /**
     * Returns early with no scan if the source is gone. Copy or delete failures are swallowed, but
     * the rescan still runs.
     */
    private suspend fun restoreItem(it: ItemFile) {

        val file = File(it.pathFile)
        if (!file.exists()) return

        val newFileLastModified: () -> Long = { System.currentTimeMillis() }
        var newName = file.name

        // Drops a leading dot along with an optional "trashed-" or "trashed-123-" tag:
        // ".trashed-123-IMG_1.jpg" becomes "IMG_1.jpg".
        newName = newName.replace("""^\.(trashed(-\d+)?-)?(.+)""".toRegex(), "$3")
        // Removes a leading "trash" or "trashed" and the non-word or underscore characters around
        // it: "_trashed_photo.jpg" becomes "photo.jpg".
        newName = newName.replace("""^[\W_]*trash(ed)?[\W_]*""".toRegex(), "")
        newName = newName.replace("""(_temp)$""".toRegex(), "")
        newName = newName.removeSuffix(".trash").removeSuffix(".(null)")
        val fileOldType = fileExtension(file)

        // Uses the original file's extension: "a.jpg.hide" becomes "a.jpg".
        newName = if (fileOldType.contains("hide")) newName.removeSuffix(".${fileExtension(file)}") else newName

        // With no extension left, videos get ".mp4". Images get the MIME subtype read from the
        // header alone, so "image/png" gives ".png". A null type adds only ".".
        if (!newName.contains(".")) {
            if (getMediaInfo(scanner.context, it.pathFile.toString()).isVideo) {
                newName += ".mp4"
            } else if (isImageFile(it.pathFile)) {
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(it.pathFile, options)
                val mimeType = options.outMimeType
                newName += ".${mimeType?.replace("image/", "") ?: ""}"
            }
        }

        var newFile = File(
            when (it) {
                is PhotoFile -> MediaScanner.RECOVERY_DCIM_PATH
                is VideoFile -> MediaScanner.RECOVERY_DCIM_PATH
                else -> MediaScanner.RECOVERY_DOCUMENTS_PATH
            } + File.separator + newName
        )
        val fileType = fileExtension(newFile)

        // When the target equals the source, " (copy)" goes before the extension: "/x/a.jpg"
        // becomes "/x/a (copy).jpg".
        if (newFile.path == it.pathFile) {
            newFile = File("${newFile.path.removeSuffix(".$fileType")} (copy).${fileType}")
        }
        try {
            scanner.analyticsManager.get().run {
                // The qualified this is needed because the local fileType, the new extension,
                // shadows the property.
                logEvent("recover_ext_${this@RestoreTrashedFilesJob.fileType.eventName}$fileType")
            }
            copyFile(file, newFile, true)
            // The restored copy is dated now; this can only be set once the copy exists.
            newFile.setLastModified(newFileLastModified.invoke())
            // Sources outside "storage/emulated/0/" are copied but not deleted.
            if (file.path.contains("storage/emulated/0/")) {
                deleteFile(file)
            }
        } catch (ex: Exception) {

        }
        com.google.android.play.core.integrity.r_2.scanMediaFiles(scanner.context, listOf(newFile.path))
        com.google.android.play.core.integrity.r_2.scanMediaFiles(scanner.context, listOf(file.path))
    }

}
