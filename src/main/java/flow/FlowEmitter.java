/*
 * Adapts a producer channel to a flow sink. Each emitted value is sent to the channel, and emit
 * returns the suspension marker when the send suspends, or Unit when it completes at once.
 */
package flow;

import channels.ChannelSender;
import channels.ProducerChannel;

import continuations.Continuation;

import intrinsics.CoroutineSingletons;

import streams.FlowSink;

import kotlin.Unit;

public final class FlowEmitter implements FlowSink {
    public final ChannelSender channel;

    public FlowEmitter(ProducerChannel producerChannel) {
        this.channel = producerChannel;
    }

    @Override // streams.FlowSink
    public final Object emit(Object obj, Continuation continuation) {
        Object result = this.channel.send(continuation, obj);
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
