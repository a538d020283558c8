package app.cleanup

import app.event.Event
import com.elnetra.featuremain.data.FileType

/**
 * Opens the recovery screens for a file type: whether they open again after the permission
 * settings, and whether every file of the type is kept rather than the deleted and hidden ones.
 */
data class ScanAction(
    val fileType: FileType,
    val openFromSetting: Boolean,
    val scanAll: Boolean,
) : Event
