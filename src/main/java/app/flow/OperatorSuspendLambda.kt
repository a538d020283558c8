/*
 * Runs one suspend operator body chosen by kind. Kinds 0, 1 and 2 cast the stored function, call
 * it with a plain value, a five-element argument array or a two-element array, and emit its
 * result. Any other kind takes the value as a chat id and collects a chat-state pipeline built
 * from the stored view model straight into the collector.
 */
package app.flow

import app.status.viewmodel.ChatCombineLambda
import app.status.viewmodel.StatusViewModel
import com.google.android.gms.internal.ads.MappedFlow
import com.google.android.gms.internal.ads.SuspendBlock
import kotlinx.coroutines.Dispatchers

internal class OperatorSuspendLambda(
    private val kind: Int,
    private val function: Any,
) : suspend (SharingCollector<Any?>, Any?) -> Unit {

    override suspend fun invoke(collector: SharingCollector<Any?>, value: Any?) {
        when (kind) {
            0 -> {
                val lambda = function as suspend (Any?) -> Any?
                val transformed = lambda(value)
                collector.emit(transformed)
            }

            // The value must be an array of at least five elements: two lists, two numbers
            // truncated to Int, and Unit. An array of the wrong shape fails with a cast or index
            // exception before anything is emitted.
            1 -> {
                val args = value as Array<*>
                val transform = function as suspend (List<*>, List<*>, Int, Int, Unit) -> Any?
                val result = transform(
                    args[0] as List<*>,
                    args[1] as List<*>,
                    (args[2] as Number).toInt(),
                    (args[3] as Number).toInt(),
                    args[4] as Unit,
                )
                collector.emit(result)
            }

            2 -> {
                val pair = value as Array<*>
                val lambda = function as suspend (Any?, Any?) -> Any?
                val combined = lambda(pair[0], pair[1])
                collector.emit(combined)
            }

            else -> {
                val chatId = value as String
                val viewModel = function as StatusViewModel
                // Chat updates are mapped and observed on the IO dispatcher, then passed through
                // the view model's handler block. The result is combined with the view model's
                // state flow on the Default dispatcher before it is collected.
                val chatFlow = viewModel.whatsappManager.dataSource.observeChat(chatId)
                val mapped = MappedFlow(29, chatFlow)
                val ioFlow = FlowFactory.flowOn(mapped, Dispatchers.IO)
                val handled = OperatorFlow(ioFlow, SuspendBlock(13, null, viewModel), 2)
                val combinedFlow = FlowFactory.flowOn(
                    CombinedFlow(handled, viewModel.stateFlow, ChatCombineLambda(viewModel, null)),
                    Dispatchers.Default,
                )
                // A collector that already failed rethrows its error instead of collecting
                if (collector is ThrowingCollector) {
                    throw collector.error
                }
                // Here the whole combined stream is collected into the collector, instead of
                // emitting one value as the other kinds do.
                combinedFlow.collect(collector)
            }
        }
    }
}
