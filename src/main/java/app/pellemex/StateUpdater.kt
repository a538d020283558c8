/*
 * Emits the status code to mediaFilterState, then signals progressFlow with Unit only for
 * CopyStatusDone.
 */
package app.pellemex

import app.sort.CopyStatus

class StateUpdater(
    private val owner: MessageHostViewModel,
    private val status: CopyStatus,
) {
    suspend fun run() {
        owner.mediaFilterState.emit(status.code())
        if (status == CopyStatus.CopyStatusDone) {
            owner.progressFlow.emit(Unit)
        }
    }
}
