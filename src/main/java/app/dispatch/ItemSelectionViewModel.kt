package app.dispatch

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cleanup.MediaScanner
import app.sort.ItemsLoaded
import app.sort.ItemsState
import app.util.formatRelativeDate
import app.util.isHiddenOrNoExtension
import app.util.isImageFile
import app.util.isThumbnailsDir
import app.util.isVideoFile
import app.util.listFilesOrEmpty
import com.elnetra.featuremain.data.FileType
import com.elnetra.featuremain.data.FormatOfFile
import com.elnetra.featuremain.data.ItemFile
import com.elnetra.featuremain.data.OtherFile
import com.elnetra.featuremain.data.OtherType
import com.elnetra.featuremain.data.PhotoFile
import com.elnetra.featuremain.data.PhotoType
import com.elnetra.featuremain.data.VideoFile
import com.elnetra.featuremain.data.VideoType
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import android.content.Context
import app.util.extractVideoMetadata
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The restored files of one type (the list's "fileType" argument): photos and videos from the
 * media recovery folder, other files from the documents one, newest first.
 */
@HiltViewModel
class ItemSelectionViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    handle: SavedStateHandle,
) : ViewModel() {

    /** A list's state: [isLoading] while the folders are read, then their [items]. */
    data class StorageState(val isLoading: Boolean, val items: List<ItemFile>)

    val fileType: FileType = handle["fileType"] ?: OtherType

    val mutex = Mutex()
    private var loadJob: Job? = null
    val items = arrayListOf<ItemFile>()
    val state = MutableStateFlow<ItemsState>(ItemsState.Idle)
    val storageState = MutableStateFlow(StorageState(true, emptyList()))

    /** The file tapped in the list, for its detail. */
    val openEvents = MutableSharedFlow<ItemFile>(extraBufferCapacity = 1)

    init {
        load()
    }

    /** Reads the recovery folder of the type again: each file in parallel, then sorted and published. */
    fun load() {
        storageState.value = StorageState(true, storageState.value.items)
        val previous = loadJob
        previous?.cancel()
        loadJob = viewModelScope.launch {
            previous?.join()
            val files = withContext(Dispatchers.IO) {
                val folder = if (fileType == OtherType) MediaScanner.RECOVERY_DOCUMENTS_PATH else MediaScanner.RECOVERY_DCIM_PATH
                folder.listFilesOrEmpty().filter { it.isFile }
            }
            mutex.withLock { items.clear() }
            files.map { file -> async(Dispatchers.Default) { addFile(file) } }.awaitAll()
            mutex.withLock {
                if (items.size > 1) items.sortWith(compareByDescending { it.lastModified })
                val loaded = items.toList()
                state.value = ItemsLoaded(loaded)
                storageState.value = StorageState(false, loaded)
            }
        }
    }

    private suspend fun addFile(file: File) {
        val path = file.path
        val name = file.name
        val date = file.lastModified()
        val item: ItemFile? = when {
            fileType == PhotoType && path.isImageFile() -> PhotoFile(
                name, path, date, formatRelativeDate(context, date), file.length(), file.isHiddenOrNoExtension(), file.isThumbnailsDir()
            )
            fileType == VideoType && path.isVideoFile() -> {
                val info = extractVideoMetadata(context, path)
                VideoFile(
                    name, path, date, formatRelativeDate(context, date), file.length(), file.isHiddenOrNoExtension(),
                    info.duration, info.width, info.height
                )
            }
            fileType == OtherType -> OtherFile(
                name, path, date, formatRelativeDate(context, date), file.length(), file.isHiddenOrNoExtension(), FormatOfFile.fromPath(path)
            )
            else -> null
        }
        item?.let { mutex.withLock { items.add(it) } }
    }

    /** A tap on the file at [position]: it is marked and its detail asked for. */
    fun setSelectedItem(position: Int) {
        val item = storageState.value.items.getOrNull(position) ?: return
        item.isSelected = true
        openEvents.tryEmit(item)
    }

    fun unSelectedItem(position: Int) {
        storageState.value.items.getOrNull(position)?.isSelected = false
    }

    /** A file that is gone from storage leaves the list. */
    fun removeItem(item: ItemFile) {
        val current = storageState.value
        storageState.value = current.copy(items = current.items.filter { it.path != item.path })
    }
}
