package app.duplicate.ui

import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import com.elnetra.featuremain.data.AlbumHeader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The duplicates screen's buttons, by kind: 0 back, 1 delete the marked photos (after the
 * "action_delete" interstitial, see DuplicateCallback 3), 2 the "All" chip (marks or unmarks every
 * copy but the first of each group), 3 and 4 order the groups by their number of photos or by size.
 */
class DuplicateClickHandler(private val fragment: DuplicateFilesFragment, private val kind: Int) :
    (View) -> Unit, CompoundButton.OnCheckedChangeListener {

    override fun invoke(view: View) {
        when (kind) {
            0 -> fragment.onBackPressed()
            1 -> fragment.requestDelete()
            3, 4 -> {
                fragment.binding.tvFilterItem.isSelected = kind == 3
                fragment.binding.tvFilterSize.isSelected = kind == 4
                fragment.duplicatesViewModel.orderGroups(bySize = kind == 4)
            }
        }
    }

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        // The chip's state given back to a view made again (coming back to the screen) is no
        // change: the marks of that list stay.
        if (!fragment.isResumed) return
        fragment.viewLifecycleOwner.lifecycleScope.launch { fragment.markCopies(isChecked) }
    }
}

/**
 * The "All" chip's marks (SelectionUpdateCoroutine's kind 0, which stays out of the build): headers
 * unmarked, every photo of a group but the first (the one kept) marked when [flag] is set, then the
 * rows redrawn and the marks recounted.
 */
internal suspend fun DuplicateFilesFragment.markCopies(flag: Boolean) {
    recoveryAlbumDetailAdapter.currentList.filterIsInstance<AlbumHeader>().forEach { it.hasPendingUpdate = false }
    val groups = withContext(Dispatchers.IO) { duplicatesViewModel.loadDuplicateGroups() }
    groups.forEach { group -> group.forEachIndexed { index, file -> file.hasPendingUpdate = flag && index > 0 } }
    recoveryAlbumDetailAdapter.notifyItemRangeChanged(0, recoveryAlbumDetailAdapter.itemCount)
    updateSelectionCount()
}
