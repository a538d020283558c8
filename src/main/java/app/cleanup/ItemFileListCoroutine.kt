/*
 * Fills the video albums state when remote is true and the photo albums state otherwise. It emits
 * Loading(0), passes each item to addItemFile together with a shared local list, and then emits
 * EmptyState holding that list.
 */
package app.cleanup

import app.activity.EmptyState
import app.activity.UiState
import com.elnetra.featuremain.data.ItemFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class ItemFileListCoroutine(
    private val remote: Boolean,
    private val scanner: MediaScanner,
    private val items: List<ItemFile>
) {

    suspend fun CoroutineScope.execute() {
        val itemsState = if (remote) {
            scanner.videoAlbums
        } else {
            scanner.photoAlbums
        }

        itemsState.emit(UiState.Loading(0))
        val outputItems = mutableListOf<ItemFile>()
        // Items are processed one after another on the default dispatcher
        items.forEach { item ->
            withContext(Dispatchers.Default) {
                // Each call finishes before the next item starts, so the shared outputItems list
                // is never touched concurrently.
                addItemFile(item, scanner, outputItems)
            }
        }
        itemsState.emit(EmptyState(outputItems))
    }
}
