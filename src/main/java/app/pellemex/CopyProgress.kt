package app.pellemex

import app.cleanup.reportItemMediaProgress
import app.sort.MediaProgress
import com.elnetra.featuremain.data.ItemMedia
import kotlin.jvm.internal.Ref

// The progress of a media copy (MediaCopier): a share of [stage] for each file copied, then the
// timed steps that take the bar from there to 100 over five seconds.

internal suspend fun itemProgress(
    index: Int,
    stage: Double,
    items: List<ItemMedia>,
    fromDetail: Boolean,
    host: MessageHostViewModel,
    item: ItemMedia,
) = host.reportItemMediaProgress(index, stage, items, fromDetail, item)

internal suspend fun progressTick(progress: Ref.DoubleRef, durationMillis: Long, fromDetail: Boolean, host: MessageHostViewModel) {
    // The five seconds together add what the files left: 80 after a stage of 20.
    progress.element += durationMillis * 1.0 * 80 / 5000L
    val flow = if (fromDetail) host._loadingFlow else host._pendingMediaFlow
    flow.emit(MediaProgress(null, progress.element))
}
