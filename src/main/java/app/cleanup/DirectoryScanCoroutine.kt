/*
 * Scans the two recovery directories and publishes the result: loadRecoveryFolders runs first on
 * the main dispatcher, scanDirectoryFile then handles each directory on the default dispatcher,
 * and only after both finish is the scanner's pendingFiles list sorted and published under its
 * mutex.
 */
package app.cleanup

import app.sort.ItemsCountLoaded
import app.sort.ItemsLoaded
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.withLock

private class DirectoryScanCoroutine(
    private val scanner: MediaScanner,
) {

    suspend fun CoroutineScope.execute() {

        withContext(Dispatchers.Main) {
            loadRecoveryFolders(scanner)
        }

        // Both directories are scanned in parallel, then awaited in order
        arrayOf(
            File(MediaScanner.RECOVERY_DCIM_PATH),
            File(MediaScanner.RECOVERY_DOCUMENTS_PATH)
        ).map {
            async(Dispatchers.Default) {
                scanDirectoryFile(it, scanner)
            }
        }.forEach { it.await() }

        scanner.mutex.withLock {
            val sharedFiles = scanner.pendingFiles
            // Sorting is skipped for zero or one file, where there is nothing to reorder.
            if (sharedFiles.size > 1) {
                sharedFiles.sortWith(RecoveryFileComparator())
            }
            // Three pending files give ItemsCountLoaded(list, 3L), which is set just before
            // ItemsLoaded with the same list.
            val size = sharedFiles.size.toLong()

            scanner.recoveryScanStatus.value = ItemsCountLoaded(sharedFiles, size)
            scanner.recoveryScanStatus.value = ItemsLoaded(sharedFiles)
        }
    }
}
