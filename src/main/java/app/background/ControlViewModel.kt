package app.background

import android.app.Application
import android.graphics.BitmapFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics2.AnalyticsManager
import app.cleanup.MediaScanner
import app.cleanup.RestoreTrashedFilesJob
import app.preferences.AppPreferences
import com.elnetra.featuremain.data.ItemFile
import dagger.Lazy
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

@HiltViewModel
class ControlViewModel @Inject constructor(
    analyticsManager: Lazy<AnalyticsManager>,
    appPreferences: Lazy<AppPreferences>,
    app: Application,
) : ViewModel() {

    /**
     * No replay or buffer, so emit suspends for active collectors and is dropped when none are
     * collecting.
     */
    val dismissTrigger = MutableSharedFlow<Boolean>()
    val retryTrigger = MutableSharedFlow<Boolean>()
    val refreshTrigger = MutableSharedFlow<Boolean>()

    // The preview's file: deleting it ends in dismissTrigger, restoring it in refreshTrigger
    // (see FlagEmitter), and a photo's size is read from its header.
    val deleteResult get() = dismissTrigger
    val restoreResult get() = refreshTrigger
    val photoDimensions = MutableSharedFlow<String>()

    // The restore engine of the album screens, used here for one file.
    private val scanner = MediaScanner(analyticsManager, appPreferences, app)

    /** Emits "width*height", or "" when the file holds no readable image. */
    suspend fun loadPhotoDimensions(path: String) {
        val options = withContext(Dispatchers.IO) {
            BitmapFactory.Options().apply {
                inJustDecodeBounds = true
                BitmapFactory.decodeFile(path, this)
            }
        }
        photoDimensions.emit(if (options.outWidth > 0 && options.outHeight > 0) "${options.outWidth}*${options.outHeight}" else "")
    }

    fun deleteFile(itemFile: ItemFile) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) { File(itemFile.pathFile).delete() }
            FlagEmitter(0, this@ControlViewModel).emit()
        }
    }

    fun restoreFile(itemFile: ItemFile) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                RestoreTrashedFilesJob(listOf(itemFile), scanner, itemFile.fileType, false)()
            }
            FlagEmitter(1, this@ControlViewModel).emit()
        }
    }
}
