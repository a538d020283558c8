/*
 * An AlbumsState for a running scan: files found so far, counters, percent and current path.
 */
package app.sort

data class InProgress(
    val albumFiles: List<FileInfo>,
    val percent: Double,
    val currentNumberOfFileScan: Long,
    val totalNumberOfFilesScan: Long,
    val currentPath: String,
    val numberOfFilesFound: Long
) : AlbumsState()
