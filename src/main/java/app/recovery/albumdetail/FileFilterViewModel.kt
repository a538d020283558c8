/*
 * Holds an album's files and the user's filter and sort choices, and publishes the files to show.
 * loadFiles runs the date filter and category sort through filterItems and puts the result in
 * resourceState as UiState.Empty. itemCountFlow then narrows that list by size and re-sorts it
 * whenever the state or the size/order pair changes. The date filters reload through currentFolder
 * and fileType, so showAlbum must run before they do anything. The filter and sort buttons only
 * emit a Sheet, and the screen answers with a later call to filterSince, filterRange, filterSize
 * or sortBy.
 */
package app.recovery.albumdetail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.elnetra.featuremain.data.FileType
import com.elnetra.featuremain.data.ItemAlbum
import com.elnetra.featuremain.data.ItemFile
import com.elnetra.featuremain.data.PhotoType

import app.activity.UiState
import app.sort.CategoryFilter
import app.sort.CopyStatus
import app.sort.FilterDuration
import app.sort.SizeFilterOption
import app.sort.SortType
import app.sort.ViewMode

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import java.io.File
import java.util.Calendar
import javax.inject.Inject

class FileFilterViewModel @Inject constructor() : ViewModel() {
    val resourceState =
        MutableStateFlow<UiState>(UiState.Loading(0))
    val resourceFlow = resourceState.asStateFlow()

    /**
     * Album last passed to showAlbum; filterSince, filterRange and dropGoneFiles reload from it.
     */
    var currentFolder: ItemAlbum? = null
    
    /**
     * Picks the time window in filterItems; rangeStart and rangeEnd are read only when it is
     * CopyStatusDone.
     */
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
    /**
     * Both counters go back to zero at the start of each load.
     */
    var errorCount = 0

    /**
     * Moves to Loading first, so collectors see a fresh load start. A null album or an album
     * without files goes straight to an empty Empty state and zeroes the counts. Otherwise the
     * filtered list is built in viewModelScope and replaces the Loading state.
     */
    fun loadFiles(
        item: ItemAlbum?,
        fileType: FileType,
    ) {
        loadedCount = 0
        errorCount = 0
        resourceState.value = UiState.Loading(0)

        val files: List<ItemFile> = item?.files ?: ArrayList()
        if (files.isEmpty()) {
            this.selectedCount = 0
            this.itemCount = 0
            resourceState.value = UiState.Empty(ArrayList())
            return
        }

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

    private var fileType: FileType = PhotoType

    /** Filters and shows the album's files; the filters picked so far stay. */
    fun showAlbum(album: ItemAlbum?, fileType: FileType) {
        currentFolder = album
        this.fileType = fileType
        loadFiles(album, fileType)
    }

    /** Drops the open album's files that left the disk (restored or deleted). */
    fun dropGoneFiles() {
        val album = currentFolder ?: return
        // Keeps only files whose path still exists and passes the narrowed album to showAlbum,
        // which makes it current and reloads with the filters already picked.
        showAlbum(album.copy().apply { files = album.files.filter { File(it.pathFile).exists() }.toMutableList() }, fileType)
    }

    /**
     * Size filter and chosen order live in one flow, so changing either re-runs the combine below
     * exactly once.
     */
    private val sizeAndOrder = MutableStateFlow<Pair<SizeFilterOption, SortType?>>(SizeFilterOption.All to null)

    /**
     * The album's files as the list shows them: in the date range, then of the picked size, in the
     * picked order (the date filter's own order until one is picked).
     */
    val itemCountFlow: StateFlow<List<ItemFile>> =
        combine(resourceFlow, sizeAndOrder) { state, (size, order) ->
            val files = (state as? UiState.Empty)?.items.orEmpty().filterIsInstance<ItemFile>()
                .filter { size.includes(it.sizeFile) }
            when (order) {
                SortType.SmallToLarge -> files.sortedBy { it.sizeFile }
                SortType.LargeToSmall -> files.sortedByDescending { it.sizeFile }
                SortType.OldToNew -> files.sortedBy { it.modifiedTime }
                SortType.NewToOld -> files.sortedByDescending { it.modifiedTime }
                null -> files
            }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** The sheets the album screen opens for its filter and sort buttons. */
    enum class Sheet { Time, Size, Duration, Sort }

    /**
     * With replay at zero, a tap made while nothing collects is dropped. The single buffer slot
     * lets tryEmit succeed from plain code while a collector keeps up.
     */
    private val _sheets = MutableSharedFlow<Sheet>(extraBufferCapacity = 1)
    val sheets = _sheets.asSharedFlow()

    fun filterByItem() {
        _sheets.tryEmit(Sheet.Time)
    }

    fun filterBySize() {
        _sheets.tryEmit(Sheet.Size)
    }

    fun filterByDuration() {
        _sheets.tryEmit(Sheet.Duration)
    }

    fun sort() {
        _sheets.tryEmit(Sheet.Sort)
    }

    val sizeFilter: SizeFilterOption get() = sizeAndOrder.value.first

    /**
     * Keeps the current order and swaps only the size filter.
     */
    fun filterSize(option: SizeFilterOption) {
        sizeAndOrder.value = option to sizeAndOrder.value.second
    }

    fun sortBy(type: SortType) {
        sizeAndOrder.value = sizeAndOrder.value.first to type
    }

    /** A span back from now; Custom waits for the range sheet. */
    fun filterSince(duration: FilterDuration) {
        // Week and Month reload with a window that filterItems measures back from the time of the
        // call.
        when (duration) {
            FilterDuration.AllTime -> dateFilter = CopyStatus.All
            FilterDuration.LastWeek -> dateFilter = CopyStatus.WeekRange
            FilterDuration.LastMonth -> dateFilter = CopyStatus.MonthRange
            // Today becomes a custom range from local midnight to now. The return stops a second
            // reload, because filterRange has already reloaded.
            FilterDuration.Today -> {
                val midnight = Calendar.getInstance().apply {
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                filterRange(midnight.timeInMillis, System.currentTimeMillis())
                return
            }
            // Custom changes nothing and does not reload; the range sheet later calls filterRange.
            FilterDuration.Custom -> return
        }
        loadFiles(currentFolder, fileType)
    }

    /** Files modified from start to end, both included. */
    fun filterRange(start: Long, end: Long) {
        // Bounds are inclusive: with start 1000 and end 2000, a file modified at 2000 stays.
        dateFilter = CopyStatus.CopyStatusDone
        rangeStart = start
        rangeEnd = end
        loadFiles(currentFolder, fileType)
    }

    companion object {
        /** Small is under 1 MB, Medium up to 5 MB, Large above. */
        private fun SizeFilterOption.includes(size: Long): Boolean = when (this) {
            SizeFilterOption.All -> true
            SizeFilterOption.Small -> size < MB
            SizeFilterOption.Medium -> size in MB..5 * MB
            SizeFilterOption.Large -> size > 5 * MB
        }

        private const val MB = 1024L * 1024L

        @JvmStatic
        fun filterItems(
            viewModel: FileFilterViewModel,
            list: List<ItemFile>,
            filter: CopyStatus,
            sorting: CategoryFilter,
            start: Long,
            end: Long,
        ): MutableList<ItemFile> {
            // Relative windows end at this moment. For MonthRange, start is now minus
            // 2,592,000,000 ms, which is 30 days.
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

            // Every file is kept or dropped by this range check alone, for every status.
            val withinRange = list.filter { it.modifiedTime in computedStart..computedEnd }

            val sorted: List<ItemFile> =
                when (sorting) {
                    CategoryFilter.Name -> withinRange.sortedWith(NameComparator())
                    CategoryFilter.Size -> withinRange.sortedWith(SizeComparator())
                    CategoryFilter.Date -> withinRange.sortedWith(DateComparator())
                    CategoryFilter.Type -> withinRange.sortedWith(TypeComparator())
                    else -> withinRange.sortedWith(OtherComparator())
                }

            // The count is written back into the view model as a side effect, and it counts the
            // list before the size filter in itemCountFlow.
            viewModel.selectedCount = sorted.count { it.isSelected }

            return sorted.toMutableList()
        }
    }
}
