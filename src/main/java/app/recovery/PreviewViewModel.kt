package app.recovery

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.elnetra.featuremain.data.FileType
import com.elnetra.featuremain.data.ItemAlbum
import com.elnetra.featuremain.data.PhotoType
import app.activity.LaunchViewModel
import app.config.RemoteConfigRepository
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
}
