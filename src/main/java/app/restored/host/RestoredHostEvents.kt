package app.restored.host

import app.event.Event
import app.fragment.StorageCategoryItem
import com.elnetra.featuremain.data.ItemFile

/** What the restored-files screens ask their host for. */
sealed class RestoredHostEvent : Event {
    /** Back: the open child screen goes, or the host with the last one. */
    data object Back : RestoredHostEvent()

    /** A restored file's detail. */
    data class OpenFile(val itemFile: ItemFile) : RestoredHostEvent()

    /** A scan for deleted files of the tab's kind. */
    data class StartScan(val scanType: StorageCategoryItem) : RestoredHostEvent()
}

/** Share these files (the detail's share). */
data class PhotoDetailEvent(val files: List<ItemFile>) : Event

/** The detail's delete: with [delete] the file shown goes from storage and from the lists. */
data class DetailPlaybackEvent(val delete: Boolean) : Event
