package welneza

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.sort.CopyStatus
import app.sort.FilterDuration
import dialog.FilterDurationDialog
import dialog.FilterSizeDialog
import dialog.SortItemDialog
import java.util.Calendar

// The screenshot remover's filter and sort sheets: each choice goes to the remover's list
// (WelneZaViewModel), which is shown again with it.

private val Fragment.remover get() = (requireParentFragment() as WelneZaFragment).photoGridViewModel

/** The time span of the screenshots. */
object DialogFilterItem {
    fun show(fragmentManager: FragmentManager) = FilterDurationDialog().apply {
        selectionListener = { duration ->
            val list = remover
            list.itemFilter = when (duration) {
                FilterDuration.LastWeek -> CopyStatus.WeekRange
                FilterDuration.LastMonth -> CopyStatus.MonthRange
                FilterDuration.Today -> {
                    list.startTime = Calendar.getInstance().apply {
                        set(Calendar.HOUR_OF_DAY, 0)
                        set(Calendar.MINUTE, 0)
                        set(Calendar.SECOND, 0)
                        set(Calendar.MILLISECOND, 0)
                    }.timeInMillis
                    list.endTime = System.currentTimeMillis()
                    CopyStatus.CopyStatusDone
                }
                else -> CopyStatus.All
            }
            list.loadData()
        }
    }.show(fragmentManager, "filter_item")
}

/** The size of the screenshots. */
object DialogFilterSize {
    fun show(fragmentManager: FragmentManager) = FilterSizeDialog().apply {
        onSizeSelected = { size ->
            remover.sizeFilter = size
            remover.loadData()
        }
    }.show(fragmentManager, "filter_size")
}

/** The order of the screenshots. */
object DialogSortItem {
    fun show(fragmentManager: FragmentManager) = SortItemDialog().apply {
        selectionListener = { sort ->
            remover.sortOption = sort
            remover.loadData()
        }
    }.show(fragmentManager, "sort_item")
}
