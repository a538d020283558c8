package mediadetail

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow

@HiltViewModel
class DetailViewModel @Inject constructor() : ViewModel() {
    /**
     * These flows have no replay or buffer: emit suspends until subscribers receive the value, and
     * a value emitted with no subscribers is lost.
     */
    val overlayVisible = MutableSharedFlow<Boolean>()
    val isPlaying = MutableSharedFlow<Boolean>()
    val isExpanded = MutableSharedFlow<Boolean>()
}
