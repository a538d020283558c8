package app.recovery

import androidx.fragment.app.Fragment
import app.event.Event
import com.elnetra.featuremain.data.FileType
import com.elnetra.featuremain.data.ItemAlbum
import com.elnetra.featuremain.data.ItemFile

/**
 * What the recovery screens ask their host (RecoveryHostFragment) to show next.
 */
sealed class RecoveryEvent : Event {
    /** Leaves the current screen; the Int is the screen's place, 0 for the top one. */
    data class Back(val index: Int) : RecoveryEvent()

    /** Asks whether to leave the recovery screens (the album list opened from permission settings). */
    data object None : RecoveryEvent()
}

/** Opens the album list, with how it was reached. */
data class FlagsEvent(
    val isReopenFromPermissionSetting: Boolean,
    val isReopenFromPermissionSettingScanAllFile: Boolean,
    val isFromRestoredScreen: Boolean,
) : RecoveryEvent()

/** Opens an album's files. */
data class AlbumEvent(val album: ItemAlbum) : RecoveryEvent()

/** Opens one file's preview. */
data class ItemEvent(val itemFile: ItemFile) : RecoveryEvent()

/** Asks to confirm; onConfirm gets the host. */
class ShowDialogEvent(val onConfirm: (Fragment) -> Unit) : RecoveryEvent()

/** A restore's progress, in percent. */
data class ProgressEvent(val progress: Double) : RecoveryEvent()

/** A restore ended: the restore-complete screen, opened from a file's preview ... */
data class OpenFileEvent(val fileType: FileType) : RecoveryEvent()

/** ... or from an album's files. */
data class OpenFileFullEvent(val fileType: FileType) : RecoveryEvent()

/** Shares the files with another app. */
data class ShareFilesEvent(val files: List<ItemFile>) : RecoveryEvent()
