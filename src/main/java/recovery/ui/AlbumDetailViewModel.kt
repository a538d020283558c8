package recovery.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sort.CopyStatus
import filter.DurationFilterOption
import app.sort.SizeFilterOption
import filter.SortOption
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.activity.EmptyState
import app.activity.UiState

class AlbumDetailViewModel @Inject constructor() : ViewModel() {


    var items: List<Any> = ArrayList()
    var sortOption: CopyStatus = CopyStatus.DEFAULT
    var viewMode: SortOption = SortOption.DEFAULT
    var sizeFilter: SizeFilterOption = SizeFilterOption.DEFAULT
    var durationFilter: DurationFilterOption = DurationFilterOption.DEFAULT

    var pageSize = 0
    var pageIndex = 0
    var pageStart = 0L
    var pageEnd = 0L

    /**
     * Collectors see Loading(0) before the first loadItems call.
     */
    val uiState = MutableStateFlow<UiState>(UiState.Loading(0))
    val uiStateFlow = uiState.asStateFlow()

    fun loadItems() {
        uiState.value = UiState.Loading(0)
        // An empty list goes straight to EmptyState without launching a coroutine.
        if (items.isEmpty()) {
            uiState.value = EmptyState(ArrayList())
            return
        }
        viewModelScope.launch {
            // The copy keeps the emitted state from sharing the list held in items.
            uiState.value = EmptyState(ArrayList(items))
        }
    }

}
