/*
 * Holds the scanned screenshots together with the chosen time span, size filter and sort order,
 * and publishes the list to show through uiState. loadData always passes through Loading(0) before
 * it sets a UiSuccess, even when the list is empty.
 */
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
    var sizeFilter: SizeFilterOption = SizeFilterOption.All
    var sortOption: SortOption = SortOption.DATE_MOST_RECENT


    fun loadData() {
        mutableUiState.value = UiState.Loading(0)
        if (items.isEmpty()) {
            mutableUiState.value = UiSuccess(ArrayList())
            return
        }
        // A non-empty list is filtered and sorted inside viewModelScope, so the work is tied to
        // this view model's life.
        viewModelScope.launch {
            mutableUiState.value = UiSuccess(ArrayList(shownItems()))
        }
    }

    /** The screenshots in the picked time span and size, in the picked order. */
    private fun shownItems(): List<ItemFile> {
        val now = System.currentTimeMillis()
        // The lower bound is compared with lastModified as a System.currentTimeMillis() value, so
        // WeekRange keeps items changed in the last 7 * 86,400,000 = 604,800,000 ms.
        val from = when (itemFilter) {
            CopyStatus.WeekRange -> now - 7 * DAY
            CopyStatus.MonthRange -> now - 30 * DAY
            CopyStatus.SixMonthRange -> now - 180 * DAY
            // CopyStatusDone uses the stored startTime..endTime span instead of one counted back
            // from now; if startTime is after endTime, the range is empty and nothing is shown.
            CopyStatus.CopyStatusDone -> startTime
            CopyStatus.All -> Long.MIN_VALUE
        }
        val to = if (itemFilter == CopyStatus.CopyStatusDone) endTime else Long.MAX_VALUE
        // Each item must pass both filters, and sortOption then orders the items that remain.
        val shown = items.filter { it.lastModified in from..to }.filter { sizeFilter.includes(it.sizeFile) }
        return sortOption.sort(shown)
    }

    private companion object {
        const val DAY = 86_400_000L
    }
}
