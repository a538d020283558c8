package app.recovery.albumdetail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.elnetra.featuremain.data.FileType
import com.elnetra.featuremain.data.ItemAlbum
import com.elnetra.featuremain.data.ItemFile

import app.activity.UiState
import app.sort.CategoryFilter
import app.sort.CopyStatus
import app.sort.SizeFilterOption
import app.sort.ViewMode

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import javax.inject.Inject

/**
 * Holds filter and sort settings for one album's file list and publishes the filtered result
 * through resourceState.
 */
class FileFilterViewModel @Inject constructor() : ViewModel() {
    val resourceState =
        MutableStateFlow<UiState<List<ItemFile>>>(UiState.Loading(0))
    val resourceFlow = resourceState.asStateFlow()

    var currentFolder: ItemAlbum? = null
    
    var dateFilter: CopyStatus = CopyStatus.All
    var sortOrder: SizeFilterOption = SizeFilterOption.All
    var viewMode: ViewMode = ViewMode.All
    var categoryFilter: CategoryFilter = CategoryFilter.Type
    
    var rangeStart: Long = 0L
    var rangeEnd: Long = 0L
    var isFilterActive: Boolean = false
    var isLoaded: Boolean = false

    // Number of selected files in the last filtered list
    var selectedCount: Int = 0

    var itemCount: Int = 0

    var loadedCount = 0
    var errorCount = 0

    fun loadFiles(
        item: ItemAlbum?,
        fileType: FileType,
    ) {
        // Counters and the Loading state are reset before the empty check, so an empty or null
        // album never shows counts from a previous load.
        loadedCount = 0
        errorCount = 0
        resourceState.value = UiState.Loading(0)

        // A null album is handled as an album with no files.
        val files: List<ItemFile> = item?.files ?: ArrayList()
        // This path returns at once without launching a coroutine, and zeroes selectedCount and
        // itemCount.
        if (files.isEmpty()) {
            this.selectedCount = 0
            this.itemCount = 0
            resourceState.value = UiState.Empty(ArrayList())
            return
        }

        // The filter fields are read when the coroutine runs, so changes made before then apply. A
        // non-empty result is also published as UiState.Empty.
        viewModelScope.launch {
            resourceState.value =
                UiState.Empty(
                    filterItems(
                        this@FileFilterViewModel,
                        files,
                        dateFilter,
                        categoryFilter,
                        rangeStart,
                        rangeEnd,
                    ),
                )
        }
    }

    companion object {
        @JvmStatic
        fun filterItems(
            viewModel: FileFilterViewModel,
            list: List<ItemFile>,
            filter: CopyStatus,
            sorting: CategoryFilter,
            start: Long,
            end: Long,
        ): MutableList<ItemFile> {
            // The current time is read once, so every preset range ends at the same instant.
            val now = System.currentTimeMillis()
            var computedStart = start
            var computedEnd = end

            val timeFiltered = ArrayList<ItemFile>()

            when (filter) {
                CopyStatus.All -> {
                    timeFiltered.addAll(list)
                    computedStart = 0L
                    computedEnd = now
                }

                CopyStatus.MonthRange -> {
                    // 30 × 86,400,000 ms = 2,592,000,000 ms, which is 30 days.
                    val DAY_30 = 30L * 86_400_000L
                    computedStart = now - DAY_30
                    computedEnd = now
                }

                CopyStatus.SixMonthRange -> {
                    val DAYS_180 = 180L * 86_400_000L
                    computedStart = now - DAYS_180
                    computedEnd = now
                }

                CopyStatus.WeekRange -> {
                    val DAYS_7 = 7L * 86_400_000L
                    computedStart = now - DAYS_7
                    computedEnd = now
                }

                // Custom range: keeps the given start and end
                CopyStatus.CopyStatusDone -> {
                }

                else -> {
                    timeFiltered.addAll(list)
                    computedStart = 0L
                    computedEnd = now
                }
            }

            // Both ends are inclusive. If start is greater than end, the list is empty. With the
            // 0..now range, files whose modifiedTime is later than now are dropped.
            val withinRange = list.filter { it.modifiedTime in computedStart..computedEnd }

            val sorted: List<ItemFile> =
                when (sorting) {
                    CategoryFilter.Name -> withinRange.sortedWith(NameComparator())
                    CategoryFilter.Size -> withinRange.sortedWith(SizeComparator())
                    CategoryFilter.Date -> withinRange.sortedWith(DateComparator())
                    CategoryFilter.Type -> withinRange.sortedWith(TypeComparator())
                    else -> withinRange.sortedWith(OtherComparator())
                }

            // Side effect: this writes the selected count onto the view model that is passed in.
            viewModel.selectedCount = sorted.count { it.isSelected }

            // Returns a new mutable list, not the input list.
            return sorted.toMutableList()
        }
    }
}
