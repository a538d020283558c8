package selection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elnetra.featuremain.data.ItemFile
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The files a preview pages through and the one picked among them, kept by the screen that hosts
 * the preview.
 */
class ItemSelectionViewModel @Inject constructor() : ViewModel() {
    val items = MutableStateFlow<List<ItemFile>>(emptyList())
    val selectedItem = MutableSharedFlow<ItemFile>(extraBufferCapacity = 1)

    /** Emits each file that deleteFile removed from storage. */
    val deleteResultFlow = MutableSharedFlow<ItemFile>(extraBufferCapacity = 1)

    fun deleteFile(itemFile: ItemFile) {
        viewModelScope.launch(Dispatchers.IO) {
            if (File(itemFile.pathFile).delete()) deleteResultFlow.emit(itemFile)
        }
    }
}
