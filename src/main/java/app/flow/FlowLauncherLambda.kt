/*
 * Runs the source flow through a collector that turns the first positive count into one START
 * command; each invocation gets a fresh started flag.
 */
package app.flow

import app.flow.internal.SourceFlow
import kotlin.jvm.internal.Ref

internal class FlowLauncherLambda(
    private val flow: SourceFlow,
) : suspend (SharingCollector<SharingCommand>) -> Unit {

    override suspend fun invoke(collector: SharingCollector<SharingCommand>) {
        val started = Ref.BooleanRef()
        val upstream = OnceStartCollector(started, collector)
        flow.collect(upstream)
    }
}
