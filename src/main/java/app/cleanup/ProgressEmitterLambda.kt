/*
 * Adds a time-based step to a progress total shared through a DoubleRef and emits the new total
 * into one of two scanner flows.
 */
package app.cleanup

import app.sort.FileProgress
import kotlin.jvm.internal.Ref

class ProgressEmitterLambda(
    private val progress: Ref.DoubleRef,
    private val durationMillis: Long,
    private val useStorage: Boolean,
    private val viewModel: MediaScanner,
) {
    suspend fun invokeSuspend() {
        // Each 5000 ms adds 80 points, so 250 ms adds 4.0.
        progress.element += durationMillis * 1.0 * 80 / 5000L
        if (useStorage) {
            viewModel.documentAlbums.emit(FileProgress(null, progress.element))
        } else {
            viewModel.audioAlbums.emit(FileProgress(null, progress.element))
        }
    }
}
