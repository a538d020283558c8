package app.pellemex

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.activity.LaunchViewModel
import app.cleanup.MediaScanner
import app.inflate.createItemMedia
import app.sort.CopyStatus
import app.sort.ListFlow
import app.util.extractVideoMetadata
import app.util.formatRelativeDate
import com.elnetra.android.R
import com.elnetra.base.whatsapp.service.WhatsAppNotificationListenerService
import com.elnetra.featuremain.data.AudioMedia
import com.elnetra.featuremain.data.DocumentMedia
import com.elnetra.featuremain.data.FormatOfFile
import com.elnetra.featuremain.data.ImageMedia
import com.elnetra.featuremain.data.ItemMedia
import com.elnetra.featuremain.data.MediaType
import com.elnetra.featuremain.data.OtherMedia
import com.elnetra.featuremain.data.VideoMedia
import dagger.hilt.android.lifecycle.HiltViewModel
import data.MessageRepository
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import remoteconfig.RemoteConfigRepository

/**
 * The router and state of the recovered WhatsApp screens (MessageHostFragment and the screens in
 * it): the captured media as the list shows them, under the media type and date filters, their
 * save to the recovery folder, delete, share and open. Back is [MessageHostEvent.Default].
 */
@HiltViewModel
class MessageHostViewModel @Inject constructor(
    remoteConfigRepository: RemoteConfigRepository,
    savedStateHandle: SavedStateHandle,
    val context: Context,
    private val messageRepository: MessageRepository,
) : LaunchViewModel(remoteConfigRepository, savedStateHandle) {
    // A copy reports each saved file here (MediaProgress, see reportItemMediaProgress): the
    // loading flow for a save from the detail screen, the pending one for a save from the list.
    internal val _loadingFlow = MutableSharedFlow<Any>()
    internal val _pendingMediaFlow = MutableSharedFlow<Any>()

    // ... and the media it saved, once done (FlowCollector).
    val loadingFlow = MutableSharedFlow<ListFlow<ItemMedia>>()
    val pendingMediaFlow = MutableSharedFlow<ListFlow<ItemMedia>>()

    /** Where saved media go: the folder the restored files are listed from. */
    val storageLazy: Lazy<File> = lazy { File(MediaScanner.RECOVERY_DCIM_PATH) }

    /** WhatsApp's media folder, whose sub-folders tell the kinds of media apart. */
    val mediaUrisLazy: Lazy<File> = lazy { WhatsAppNotificationListenerService.mediaDir }

    /** The media saved so far. */
    val selectedItems = mutableListOf<ItemMedia>()

    /** The tab shown: 0 the chats, 1 the media. */
    var selectedTab = 0

    val mediaTypeFlow = MutableStateFlow(MediaType.All.id)

    /** The date filter's option (CopyStatus id); [startTime]..[endTime] is its range when custom. */
    val mediaFilterState = MutableStateFlow(CopyStatus.All.id)
    val sortOptionFlow: StateFlow<Int> get() = mediaFilterState
    var startTime = 0L
    var endTime = 0L
    private val dateRange = MutableStateFlow(0L to 0L)

    /** A custom date range was taken (StateUpdater). */
    val progressFlow = MutableSharedFlow<Unit>()

    /** Media were deleted: the selection is gone. */
    val mediaEventFlow = MutableSharedFlow<Unit>()

    /**
     * The captured media whose files are still there, filtered and grouped by day with a header
     * row each (createItemMedia).
     */
    val mediaStateFlow: StateFlow<List<ItemMedia>> = combine(
        messageRepository.mediaDao.observeAll(), mediaTypeFlow, mediaFilterState, dateRange
    ) { rows, mediaType, dateOption, _ ->
        val items = rows.map { File(it.filePath) }.filter { it.isFile }.map { itemOf(it) }
        @Suppress("UNCHECKED_CAST")
        createItemMedia(this, rows, items, dateOption, mediaType).items as List<ItemMedia>
    }.flowOn(Dispatchers.IO).stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    override fun onScreenReady() = sendEvent(MessageHostEvent.Default(0))

    fun navigateBack() = onScreenReady()

    fun goToHome() = sendEvent(MessageHostEvent.Home)

    fun setMediaType(mediaType: MediaType) {
        mediaTypeFlow.value = mediaType.id
    }

    /**
     * The date filter's chosen option; [start] to [end] is its range when it is the custom one (0 to
     * 0 is no range: all dates). The preset ranges run up to now (createItemMedia).
     */
    fun updateDateRange(start: Long, end: Long, chosen: CopyStatus) {
        val option = if (chosen == CopyStatus.CopyStatusDone && start == 0L && end == 0L) CopyStatus.All else chosen
        if (option == CopyStatus.CopyStatusDone) {
            startTime = start
            endTime = end
            dateRange.value = start to end
        }
        viewModelScope.launch { StateUpdater(this@MessageHostViewModel, option).run() }
    }

    /** Copies [items] into the recovery folder; [fromDetail] tells which flows report it. */
    fun addMediaItems(items: List<ItemMedia>, fromDetail: Boolean) {
        val media = items.filter { it.mediaType != MediaType.Header }
        viewModelScope.launch { FlowCollector(media, this@MessageHostViewModel, fromDetail).copyItems() }
    }

    /** The line under the delete question. */
    fun selectionMessage(): String = context.getString(R.string.messages_delete_media_message)

    /** Deletes the media files and forgets them. */
    fun deleteItemMedias(items: List<ItemMedia>) {
        val paths = items.filter { it.mediaType != MediaType.Header }.map { it.path }
        viewModelScope.launch(Dispatchers.IO) {
            paths.forEach { File(it).delete() }
            messageRepository.mediaDao.deleteByPath(paths)
            mediaEventFlow.emit(Unit)
        }
    }

    // The media detail screen's actions.
    fun share(item: ItemMedia) = sendEvent(MessageHostEvent.Share(item))

    fun open(item: ItemMedia) = sendEvent(MessageHostEvent.Open(item))

    fun download(item: ItemMedia) = addMediaItems(listOf(item), true)

    /** A captured media item is restored by saving it to the recovery folder. */
    fun restoreItems(items: List<ItemMedia>, fromDetail: Boolean) = addMediaItems(items, fromDetail)

    fun delete(item: ItemMedia) {
        deleteItemMedias(listOf(item))
        navigateBack()
    }

    fun notifyLoadFailed() = sendEvent(MessageHostEvent.LoadFailed)

    /** The list row of a media file: its kind from the WhatsApp folder it is in, else its name. */
    private fun itemOf(file: File): ItemMedia {
        val mediaType = folderTypes.entries.firstOrNull { file.path.contains("/${it.key}/") }?.value
            ?: when (FormatOfFile.fromPath(file.path)) {
                FormatOfFile.IMAGE -> MediaType.Image
                FormatOfFile.VIDEO -> MediaType.Video
                FormatOfFile.AUDIO -> MediaType.Audio
                FormatOfFile.OTHER -> MediaType.Other
                else -> MediaType.Document
            }
        val time = file.lastModified()
        val day = context.formatRelativeDate(time)
        val format = FormatOfFile.fromPath(file.path)
        return when (mediaType) {
            MediaType.Image, MediaType.Sticker ->
                ImageMedia(file.name, file.path, time, day, file.length(), mediaType, null)
            MediaType.Video, MediaType.Gifs -> context.extractVideoMetadata(file.path).let {
                VideoMedia(file.name, file.path, time, day, file.length(), mediaType, it.duration, it.width, it.height)
            }
            MediaType.Audio, MediaType.Voice -> AudioMedia(
                file.name, file.path, time, day, file.length(), mediaType, format,
                context.extractVideoMetadata(file.path).duration, null, null, null, null, false
            )
            MediaType.Document -> DocumentMedia(file.name, file.path, time, day, file.length(), mediaType, format)
            else -> OtherMedia(file.name, file.path, time, day, file.length(), mediaType, format)
        }
    }

    private companion object {
        val folderTypes = mapOf(
            "WhatsApp Images" to MediaType.Image,
            "WhatsApp Video" to MediaType.Video,
            "WhatsApp Audio" to MediaType.Audio,
            "WhatsApp Voice Notes" to MediaType.Voice,
            "WhatsApp Documents" to MediaType.Document,
            "WhatsApp Stickers" to MediaType.Sticker,
            "WhatsApp Animated Gifs" to MediaType.Gifs,
        )
    }
}
