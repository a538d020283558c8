package app.cleanup

import android.os.Environment
import app.util.listFilesOrEmpty
import com.elnetra.featuremain.data.FileType
import com.elnetra.featuremain.data.ItemFile
import java.io.File

/**
 * The roots of a scan: everything directly under shared storage, each scanned in parallel.
 */
internal fun loadFiles(scanner: MediaScanner): List<File> =
    Environment.getExternalStorageDirectory().path.listFilesOrEmpty()

/**
 * Scans one root as MediaScanner.scanFiles does, skipping cache folders, and after each file
 * publishes the scan's progress (files done of files counted) with that file's path.
 */
internal suspend fun scanFile(file: File, scanner: MediaScanner, type: FileType, showHidden: Boolean) {
    if (file.isDirectory) {
        if (MediaScanner.isCacheFile(file)) return
        file.path.listFilesOrEmpty().forEach { scanFile(it, scanner, type, showHidden) }
        return
    }
    scanner.addScannedFile(file, type, showHidden)
    val done = scanner.currentProgress.get()
    val total = scanner.count.get()
    scanner.exportProgress(done * 100.0 / total, done, total, file)
}

/** Newest first, the order the scanner keeps its files in. */
internal class FileOrderComparator : Comparator<ItemFile> {
    override fun compare(first: ItemFile, second: ItemFile): Int =
        second.lastModified.compareTo(first.lastModified)
}
