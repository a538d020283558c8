/*
 * Publishes an export progress snapshot as the scanner status, carrying the copied file's path and
 * the current trash file count.
 */
package app.cleanup

import app.sort.InProgress
import java.io.File

internal suspend fun MediaScanner.exportProgress(
    progress: Double,
    totalSize: Long,
    unCheckSize: Long,
    fileCopied: File
) {
    _scanStatus.value =
        InProgress(
            otherFiles,
            progress,
            totalSize,
            unCheckSize,
            fileCopied.path,
            trashFiles.size.toLong()
        )
}
