/*
 * Has two uses selected by kind. Kind 0 turns a subscriber count into sharing commands for a
 * collector. Any other kind loads a list on the IO dispatcher through the stored recovery-messages
 * view model and wraps the loaded list in a ListResult.
 */
package app.flow

import app.pellemex.ListLoadLambda
import app.result.ListResult
import kotlin.Unit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import recovery.messages.RecoveryMessagesViewModel

internal class SharingLambda(
    private val kind: Int,
    private val function: Any,
) : suspend (Any?, Int) -> Any? {

    override suspend fun invoke(value: Any?, count: Int): Any? = when (kind) {
        0 -> {
            val collector = value as SharingCollector<SharingCommand>
            // Starts while counted; otherwise stops and later resets the replay cache
            if (count > 0) {
                collector.emit(SharingCommand.START)
            } else {
                // delay(0) yields once before STOP is sent. delay(Long.MAX_VALUE) does not return
                // in practice, so the reset command after it is reached only if that wait ends
                // without the coroutine being cancelled.
                delay(0L)
                collector.emit(SharingCommand.STOP)
                delay(Long.MAX_VALUE)
                collector.emit(SharingCommand.STOP_AND_RESET_REPLAY_CACHE)
            }
            Unit
        }

        else -> {
            val list = value as List<*>
            // The load receives the view model, the list and the count, and runs on the IO
            // dispatcher. A result that is not a List fails the cast at the next line.
            val loaded = withContext(
                Dispatchers.IO,
                ListLoadLambda(function as RecoveryMessagesViewModel, list, count, null),
            )
            ListResult(loaded as List<*>)
        }
    }
}
