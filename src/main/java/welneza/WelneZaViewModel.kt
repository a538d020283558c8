package welneza

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elnetra.featuremain.data.ItemFile
import app.activity.UiState
import core.UiSuccess
import app.sort.CopyStatus
import app.sort.SizeFilterOption
import filter.SortOption
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class WelneZaViewModel @Inject constructor() :
    ViewModel() {

    var startTime: Long = 0L
    var endTime: Long = 0L
    var itemCount: Int = 0
    var selectedCount: Int = 0

    val mutableUiState = MutableStateFlow<UiState>(UiState.Loading(0))
    val uiState = mutableUiState.asStateFlow()

    var items: List<ItemFile> = mutableListOf()
    var itemFilter: CopyStatus = CopyStatus.All
    var sizeFilter: SizeFilterOption = SizeFilterOption.SIZE_5MB
    var sortOption: SortOption = SortOption.DATE_MOST_RECENT


    fun loadData() {
        // Loading is set first, and with no items it is replaced at once by an empty success.
        mutableUiState.value = UiState.Loading(0)
        if (items.isEmpty()) {
            mutableUiState.value = UiSuccess(ArrayList())
            return
        }
        viewModelScope.launch {
            // A copy of items is emitted, so reassigning items later does not alter the list held
            // in the state.
            mutableUiState.value = UiSuccess(ArrayList(items))
        }
    }

}
