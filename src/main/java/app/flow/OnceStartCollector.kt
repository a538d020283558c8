/*
 * Sends at most one START command upstream, on the first positive value, using a started flag
 * shared with the code that created it.
 */
package app.flow

import kotlin.jvm.internal.Ref

internal class OnceStartCollector(
    private val started: Ref.BooleanRef,
    private val upstream: SharingCollector<SharingCommand>,
) : SharingCollector<Int> {

    override suspend fun emit(value: Int) {
        emitOnce(value)
    }

    private suspend fun emitOnce(count: Int) {
        // A zero or negative count neither starts sharing nor sets the flag, so a later positive
        // count can still start it.
        if (count <= 0) return
        if (started.element) return

        started.element = true
        upstream.emit(SharingCommand.START)
    }
}
