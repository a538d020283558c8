/*
 * Turns a loop index into a stage-scaled fraction and emits it, with the current item, to one of
 * two flows chosen by a flag.
 */
package app.cleanup

import app.pellemex.MessageHostViewModel
import app.sort.FileProgress
import app.sort.MediaProgress
import com.elnetra.featuremain.data.ItemFile
import com.elnetra.featuremain.data.ItemMedia

internal suspend fun MediaScanner.reportItemFileProgress(
    index: Int,
    stage: Double,
    files: List<ItemFile>,
    isDocument: Boolean,
    itemFile: ItemFile
) {
    // Progress grows linearly to stage at the last item, e.g. index 1 of 4 files with stage 0.5
    // gives 2 * 0.5 / 4 = 0.25.
    val progress = (index + 1) * stage / files.size
    if (isDocument) {
        _loadingFlow.emit(FileProgress(itemFile, progress))
    } else {
        _pendingMediaFlow.emit(FileProgress(itemFile, progress))
    }
}

internal suspend fun MessageHostViewModel.reportItemMediaProgress(
    index: Int,
    stage: Double,
    files: List<ItemMedia>,
    isAudio: Boolean,
    itemMedia: ItemMedia
) {
    val progress = (index + 1) * stage / files.size
    if (isAudio) {
        _loadingFlow.emit(MediaProgress(itemMedia, progress))
    } else {
        _pendingMediaFlow.emit(MediaProgress(itemMedia, progress))
    }
}
