package selection

import androidx.lifecycle.ViewModel
import com.elnetra.featuremain.data.ItemFile
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The files a preview pages through and the one picked among them, kept by the screen that hosts
 * the preview.
 */
class ItemSelectionViewModel @Inject constructor() : ViewModel() {
    val items = MutableStateFlow<List<ItemFile>>(emptyList())
    val selectedItem = MutableSharedFlow<ItemFile>(extraBufferCapacity = 1)
}
