/*
 * Recovery event carrying a scan's found-file count, empty-result message and file type.
 */
package app.recovery

import com.elnetra.featuremain.data.FileType

data class OpenScanComplete(
    val numberOfFileFound: Long,
    val messageScanEmpty: String,
    val fileType: FileType,
) : RecoveryEvent()
