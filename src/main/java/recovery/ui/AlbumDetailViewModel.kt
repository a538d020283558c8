/*
 * Holds the last scanned file list and the user's filter and sort choices, and turns them into the
 * list the screen shows. Callers set items or one of the choice fields and then call loadItems,
 * which emits Loading and then an EmptyState carrying the filtered, ordered files.
 */
package recovery.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sort.CopyStatus
import filter.DurationFilterOption
import app.sort.SizeFilterOption
import filter.SortOption
import com.elnetra.featuremain.data.ItemFile
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.activity.EmptyState
import app.activity.UiState

class AlbumDetailViewModel @Inject constructor() : ViewModel() {


    /**
     * Raw scan result; entries that are not ItemFile are skipped in shownItems.
     */
    var items: List<Any> = ArrayList()
    var sortOption: CopyStatus = CopyStatus.DEFAULT
    var viewMode: SortOption = SortOption.DEFAULT
    var sizeFilter: SizeFilterOption = SizeFilterOption.DEFAULT
    var durationFilter: DurationFilterOption = DurationFilterOption.DEFAULT

    var pageSize = 0
    var pageIndex = 0
    var pageStart = 0L
    var pageEnd = 0L

    val uiState = MutableStateFlow<UiState>(UiState.Loading(0))
    val uiStateFlow = uiState.asStateFlow()

    fun loadItems() {
        uiState.value = UiState.Loading(0)
        // No files means an empty EmptyState is emitted at once, without starting a coroutine.
        if (items.isEmpty()) {
            uiState.value = EmptyState(ArrayList())
            return
        }
        // viewModelScope runs on the main dispatcher by default, so the filtering and sorting
        // happen on the main thread.
        viewModelScope.launch {
            uiState.value = EmptyState(ArrayList(shownItems()))
        }
    }

    /** The kind's files in the picked time span and size, in the picked order (newest first). */
    private fun shownItems(): List<ItemFile> {
        val now = System.currentTimeMillis()
        // Today starts at local midnight by the default time zone; LastWeek is now minus
        // 604,800,000 ms; any other choice uses Long.MIN_VALUE, so every file passes.
        val from = when (durationFilter) {
            DurationFilterOption.Today -> Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }.timeInMillis
            DurationFilterOption.LastWeek -> now - 7 * DAY
            DurationFilterOption.LastMonth -> now - 30 * DAY
            else -> Long.MIN_VALUE
        }
        // Compares lastModified directly against millisecond times, so the start bound is
        // inclusive: a file modified exactly at midnight counts as today.
        val shown = items.filterIsInstance<ItemFile>().filter { it.lastModified >= from }.filter { sizeFilter.includes(it.sizeFile) }
        return viewMode.sort(shown)
    }

    private companion object {
        /**
         * One day in milliseconds: 24 * 60 * 60 * 1000.
         */
        const val DAY = 86_400_000L
    }
}
