/*
 * Publishes a media item list to one of the host's two flows, or copies the items on the IO
 * dispatcher, with the primary flag choosing both the flow and whether originals are kept.
 */
package app.pellemex

import com.elnetra.featuremain.data.ItemMedia
import app.sort.ListFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FlowCollector(
    private val items: List<ItemMedia>,
    private val host: MessageHostViewModel,
    private val primary: Boolean,
) {
    suspend fun emitItems() {
        // Primary selects loadingFlow, otherwise pendingMediaFlow.
        val flow = if (primary) host.loadingFlow else host.pendingMediaFlow
        flow.emit(ListFlow<ItemMedia>(items))
    }

    suspend fun copyItems() {
        withContext(Dispatchers.IO) {
            MediaCopier(items = items, host = host, keepOriginals = primary).copy()
        }
    }
}
