/*
 * Wraps a producer block as a channel-backed flow that, once the block returns, requires the send
 * side to be closed already and fails otherwise. create builds the same kind of flow with a new
 * context, capacity and overflow policy but keeps the block, so re-buffered or fused copies still
 * make this check.
 */
package app.flow

import app.flow.internal.ChannelBackedFlow
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope

internal class CallbackChannelFlow(
    private val block: Function2<*, *, *>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow,
) : ChannelFlowBase(block, context, capacity, onBufferOverflow) {

    override suspend fun collectTo(scope: ProducerScope<*>): Unit {
        super.collectTo(scope)
        // An open channel here means the block returned without closing it, so the exception makes
        // that visible instead of leaving the callback or listener registered after the collector
        // goes away.
        if (!scope.isClosedForSend) {
            throw IllegalStateException(
                "'awaitClose { yourCallbackOrListener.cancel() }' " +
                    "should be used in the end of callbackFlow block.\n" +
                    "Otherwise, a callback/listener may leak in case of external cancellation.\n" +
                    "See callbackFlow API documentation for the details."
            )
        }
    }

    override fun create(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow,
    ): ChannelBackedFlow {
        return CallbackChannelFlow(block, context, capacity, onBufferOverflow)
    }
}
