/*
 * Loads the file list on the IO dispatcher, scans every file concurrently on the default
 * dispatcher with the configured type and recursive flag, then sorts the scanner's trashFiles and
 * publishes otherFiles to scanStatus.
 */
package app.cleanup

import com.elnetra.featuremain.data.FileType
import app.sort.AlbumsLoaded
import app.sort.OtherFilesLoaded
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.withLock

internal class FileScanCoroutine(
    private val scanner: MediaScanner,
    private val type: FileType,
    private val recursive: Boolean
) {

    suspend fun CoroutineScope.execute() {
        val files = withContext(Dispatchers.IO) {
            loadFiles(scanner)
        }

        // awaitAll throws if any scan fails, so nothing below is published in that case.
        files.map {
            async(Dispatchers.Default) {
                scanFile(it, scanner, type, recursive)
            }
        }.awaitAll()

        // Results are sorted and published while the scanner's lock is held
        scanner.mutex.withLock {
            val sharedFiles = scanner.trashFiles
            val otherFiles = scanner.otherFiles
            if (sharedFiles.size > 1) {
                sharedFiles.sortWith(FileOrderComparator())
            }

            // The count is the trashFiles size, not the otherFiles size: 5 trash files and 2 other
            // files give OtherFilesLoaded(otherFiles, 5).
            scanner.scanStatus.value = OtherFilesLoaded(otherFiles, sharedFiles.size)
            scanner.scanStatus.value = AlbumsLoaded(otherFiles)
        }
    }
}
