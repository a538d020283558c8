package app.pellemex

import app.event.Event
import com.elnetra.featuremain.data.ItemMedia
import com.elnetra.featuremain.data.MediaType

/**
 * What the recovered-messages screens ask of their host, MessageHostFragment: each event opens a
 * child screen or runs an action that needs the activity.
 */
abstract class MessageHostEvent : Event {
    /** Back: the host pops its top screen, or leaves when only one is left. */
    data class Default(val version: Int) : MessageHostEvent()

    /** The guide is done: the chats and media tabs. */
    data object ShowMessages : MessageHostEvent()

    data class ShowChat(val chatId: String) : MessageHostEvent()

    data class ShowMedia(val item: ItemMedia) : MessageHostEvent()

    data object ShowFaq : MessageHostEvent()

    /** Media were saved; [fromDetail] when one item was saved from its detail screen. */
    data class DownloadComplete(val fromDetail: Boolean, val mediaType: MediaType) : MessageHostEvent()

    /** Back to the tabs, whatever is open over them. */
    data object Home : MessageHostEvent()

    data class Share(val item: ItemMedia) : MessageHostEvent()

    data class Open(val item: ItemMedia) : MessageHostEvent()

    /** The player could not be made for a media item. */
    data object LoadFailed : MessageHostEvent()
}
