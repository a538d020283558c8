/*
 * Keeps three shared flows for the detail screen and checks whether a photo path decodes as an
 * image. Each MutableSharedFlow has no replay or buffer, so a value emitted while nobody collects
 * is dropped.
 */
package app.media.detail

import android.graphics.BitmapFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class FileDetailViewModel @Inject constructor(
) : ViewModel(){

    val doNotShowAgainFlow = MutableSharedFlow<Boolean>()
    val errorFlow = MutableSharedFlow<String>()
    val permissionFlow = MutableSharedFlow<Boolean>()

    fun checkPathFile(pathFile: String) {
        viewModelScope.launch {
            // Only the image bounds are decoded to check that the file is a readable image
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(pathFile, options)
            // A file that can't be decoded leaves the bounds at -1, so it emits; a 640 by 480
            // image does not.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                errorFlow.emit(pathFile)
            }
        }
    }

}
