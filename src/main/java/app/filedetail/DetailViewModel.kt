/*
 * Holds the detail screen's one-shot events as shared flows: a decoded image size, a confirmed
 * delete and a request to close. Each setter emits from viewModelScope, and the fragment collects
 * the flows.
 */
package app.filedetail

import android.graphics.BitmapFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

@HiltViewModel
class DetailViewModel @Inject constructor() : ViewModel() {

    /**
     * These flows have no replay or buffer, so a value emitted while nobody collects is dropped
     * and a later collector never sees it.
     */
    val confirmFlow = MutableSharedFlow<Boolean>()
    val resolutionFlow = MutableSharedFlow<Pair<Int, Int>>()
    val dismissFlow = MutableSharedFlow<Boolean>()

    fun getMediaResolution(pathFile: String) {
        viewModelScope.launch {
            // Reads only the image bounds, not the pixels
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(pathFile, options)
            resolutionFlow.emit(options.outWidth to options.outHeight)
        }
    }

    fun setConfirmFlow() {
        viewModelScope.launch {
            confirmFlow.emit(true)
        }
    }

    fun setDismissFlow() {
        viewModelScope.launch {
            dismissFlow.emit(true)
        }
    }
}
