/*
 * Turns a code into a signal: 0 emits on requestFlow, anything else on stateFlow.
 */
package app.detail.photo

internal suspend fun RestoredFileDetailViewModel.flowTrigger(r: Int) {
        when (r) {
            0 -> requestFlow.emit(true)
            else -> stateFlow.emit(true)
        }
    }
