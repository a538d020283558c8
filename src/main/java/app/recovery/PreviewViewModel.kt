package app.recovery

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.elnetra.featuremain.data.FileType
import com.elnetra.featuremain.data.ItemAlbum
import com.elnetra.featuremain.data.ItemFile
import com.elnetra.featuremain.data.PhotoType
import app.activity.LaunchViewModel
import remoteconfig.RemoteConfigRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class PreviewViewModel @Inject constructor(
    remoteConfigRepository: dagger.Lazy<RemoteConfigRepository>,
    handle: SavedStateHandle,
) : LaunchViewModel(remoteConfigRepository.get(), handle) {

    override fun onScreenReady() {
        sendEvent(RecoveryEvent.Back(0))
    }

    /**
     * Holds (isPrevious, index) and starts at (false, 0); a StateFlow does not re-deliver a pair
     * equal to its current value.
     */
    private val _state = MutableStateFlow(false to 0)
    val state = _state.asStateFlow()
    var currentIndex = 0
    var itemCount = 0
    var mediaType: FileType = PhotoType
    var dataSource: ItemAlbum? = null
    var isLoading = false

    /**
     * Emits from viewModelScope, so collectors get the pair through state rather than as a return
     * value.
     */
    fun loadItem(index: Int, isPrevious: Boolean) {
        viewModelScope.launch {
            _state.emit(isPrevious to index)
        }
    }

    /** The files the preview pages through, from the album it was opened in. */
    var items: List<ItemFile> = emptyList()

    fun updateItems(items: List<ItemFile>) {
        this.items = items
        itemCount = items.size
    }

    fun next() = loadItem(currentIndex + 1, false)

    /** Back to the first item, with nothing to page through. */
    fun reset() {
        updateItems(emptyList())
        currentIndex = 0
        loadItem(0, false)
    }

    // The album list's scan mode and where it was scrolled to.
    var isScanAllFile = false
    var scrollPosition = 0
    var scrollOffset = 0

    /** Opens the album's files. */
    fun selectAlbum(album: ItemAlbum) {
        dataSource = album
        sendEvent(AlbumEvent(album))
    }

    // Selection on the album's files: in selection mode a tap marks or unmarks a file.
    var isSelectable = false
        private set

    fun setSelectable(selectable: Boolean) {
        isSelectable = selectable
    }

    private val _scanState = MutableStateFlow(0)

    /** Counts selection changes, so that screens recount the marked files on each one. */
    val scanState = _scanState.asStateFlow()

    fun triggerSelectionTransition(item: ItemFile) {
        item.isSelected = !item.isSelected
        _scanState.value++
    }

    var selectionCount = 0
        private set

    var hasSelection = false
        private set

    fun setSelectionCount(count: Int, hasSelection: Boolean) {
        selectionCount = count
        this.hasSelection = hasSelection
    }
}
