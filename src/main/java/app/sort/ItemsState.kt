package app.sort

import com.elnetra.featuremain.data.ItemFile

/**
 * A list of files the scanner keeps (photos, videos, audio, other files, restored files).
 */
abstract class ItemsState {
    data object Idle : ItemsState()

    data object Loading : ItemsState()
}

data class ItemsLoaded(val items: List<ItemFile>) : ItemsState()

/** progress is a percentage. */
data class ItemsProgress(val progress: Double) : ItemsState()

/** The same files in a new order. */
data class SortEvent(val items: List<Any?>) : ItemsState()
