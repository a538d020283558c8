package app.duplicate.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.activity.EmptyState
import app.activity.UiState
import app.sort.CopyStatus
import app.sort.SizeFilterOption
import com.elnetra.featuremain.data.AlbumHeader
import com.elnetra.featuremain.data.ItemFile
import com.elnetra.featuremain.data.PhotoFile
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DuplicatesViewModel @Inject constructor() : ViewModel() {

    var totalCount: Long = 0
    var groupByAlbum: Long = 0
    val uiState = MutableStateFlow<UiState>(UiState.Loading(0))
    val uiStateFlow = uiState.asStateFlow()
    var selectedItems: MutableList<ItemFile> = mutableListOf()
    var sortOrder: CopyStatus = CopyStatus.Default
    var sortType: SizeFilterOption = SizeFilterOption.Default
    var scanIndex: Int = 0
    var scanProgress: Int = 0

    fun startScan(
        context: Context,
    ) {
        uiState.value = UiState.Loading(0)
        if (selectedItems.isEmpty()) {
            // With nothing selected, the state moves straight from Loading to an empty result and
            // no coroutine is started.
            uiState.value = EmptyState(ArrayList())
            return
        }
        viewModelScope.launch {
        }
    }

    companion object {
        // Splits a flat list into groups, each started by an AlbumHeader and holding the photos after it
        @JvmStatic
        fun groupItems(duplicateItemFiles: List<ItemFile>): ArrayList<List<ItemFile>> {
            val subGroups: ArrayList<List<ItemFile>> = ArrayList()
            // Stays null until the first AlbumHeader, so photos before any header are dropped
            // rather than put in a group.
            var subg: ArrayList<ItemFile>? = null
            for (item in duplicateItemFiles) {
                if (item is AlbumHeader) {
                    subg = ArrayList()
                    subGroups.add(subg)
                } else if (item is PhotoFile && subg != null) {
                    subg.add(item)
                }
            }
            return subGroups
        }
    }

}
