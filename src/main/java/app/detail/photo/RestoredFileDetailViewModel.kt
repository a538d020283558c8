/*
 * Holds the detail screen's one-shot signals: two Boolean flows the fragment fires for delete and
 * share, and a String flow carrying a photo's "width*height".
 */
package app.detail.photo

import android.graphics.BitmapFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
@HiltViewModel
class RestoredFileDetailViewModel @Inject constructor(
) : ViewModel() {
    /**
     * None of the three flows replays a value, so an emit with no active collector is lost.
     */
    val requestFlow: MutableSharedFlow<Boolean> = MutableSharedFlow()
    val eventFlow: MutableSharedFlow<String> = MutableSharedFlow()
    val stateFlow: MutableSharedFlow<Boolean> = MutableSharedFlow()

    // Reads the image size without decoding the pixels
    fun getResolution(pathFile: String) {
        viewModelScope.launch {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(pathFile, options)
            // A file that cannot be decoded leaves both bounds at -1, giving "-1*-1".
            eventFlow.emit("${options.outWidth}*${options.outHeight}")
        }
    }
}
