package app.recovery.albumdetail

import app.listener.DateRangeListener
import app.sort.FilterDuration
import dialog.FilterDurationDialog
import dialog.FilterSizeDialog
import dialog.SortItemDialog
import dialog.TimeFilterDialog

/**
 * Opens the sheet that the album's filter asks for; what the user picks goes back to the filter,
 * which narrows or orders the list.
 */
internal fun RecoveryAlbumDetailFragment.showFilterSheet(sheet: FileFilterViewModel.Sheet) {
    val filter = selectionViewModel
    val dialog = when (sheet) {
        FileFilterViewModel.Sheet.Sort -> SortItemDialog().apply {
            selectionListener = { filter.sortBy(it) }
        }

        FileFilterViewModel.Sheet.Size -> FilterSizeDialog().apply {
            selectedSize = filter.sizeFilter
            onSizeSelected = { filter.filterSize(it) }
        }

        FileFilterViewModel.Sheet.Duration -> FilterDurationDialog().apply {
            selectionListener = { duration ->
                if (duration == FilterDuration.Custom) {
                    dismiss()
                    showFilterSheet(FileFilterViewModel.Sheet.Time)
                } else {
                    filter.filterSince(duration)
                }
            }
        }

        // The days run from the album's oldest file to today.
        FileFilterViewModel.Sheet.Time -> TimeFilterDialog().apply {
            startTimeMillis = filter.currentFolder?.files?.minOfOrNull { it.modifiedTime }?.takeIf { it > 0 }
                ?: System.currentTimeMillis()
            dateRangeListener = DateRangeListener { start, end -> filter.filterRange(start, end) }
        }
    }
    dialog.show(childFragmentManager, sheet.name)
}
