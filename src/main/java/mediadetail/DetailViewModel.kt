package mediadetail

import android.graphics.BitmapFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

@HiltViewModel
class DetailViewModel @Inject constructor() : ViewModel() {
    /**
     * These flows have no replay or buffer: emit suspends until subscribers receive the value, and
     * a value emitted with no subscribers is lost.
     */
    val overlayVisible = MutableSharedFlow<Boolean>()
    val isPlaying = MutableSharedFlow<Boolean>()
    val isExpanded = MutableSharedFlow<Boolean>()

    // The screen reads the overlay and expand flags under these names too.
    val storageState: SharedFlow<Boolean> get() = overlayVisible
    val screenshotState: SharedFlow<Boolean> get() = isExpanded

    /** An image's size, "width*height", once loadImageSize has read it. */
    val itemsState = MutableSharedFlow<String>(replay = 1)

    /** Reads only the image's bounds, not its pixels. */
    fun loadImageSize(path: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, options)
            itemsState.emit("${options.outWidth}*${options.outHeight}")
        }
    }
}
