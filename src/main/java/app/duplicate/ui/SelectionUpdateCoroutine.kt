/*
 * Runs one of three coroutine bodies, chosen by _kind; receiver is cast to the type that kind
 * needs, so a mismatched pair throws ClassCastException. Kind 0 clears the header marks and loads
 * the duplicate groups off the main thread. It then marks or clears files, redraws only the cells
 * on screen and refreshes the banner.
 */
package app.duplicate.ui

import analytics.logEvent
import androidx.viewbinding.ViewBinding
import com.elnetra.base.ui.common.DataBoundViewHolder
import com.elnetra.featuremain.data.AlbumHeader
import com.elnetra.featuremain.data.ItemFile
import com.elnetra.featuremain.data.OtherType
import com.elnetra.featuremain.ui.recovery.albumdetail.RecoveryFileAlbumDetailFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import viewmodel.SelectionViewModel

/**
 * Coroutine body shared by three call sites, chosen by the kind:
 * 0 reapplies the selection marks in [DuplicateFilesFragment],
 * 1 publishes a selection state, any other kind refreshes an album detail filter.
 */
class SelectionUpdateCoroutine(
    private val _kind: Int,
    private val receiver: Any,
    private val _flag: Boolean,
    private val _index: Int,
) {
    /**
     * Every branch ends in Unit; the Any? return only lets the three branches share one type.
     */
    suspend operator fun invoke(): Any? = when (_kind) {
        0 -> {
            val fragment = receiver as DuplicateFilesFragment
            // Headers are unmarked before the files are touched; cells off screen have no holder
            // and are skipped.
            fragment.recoveryAlbumDetailAdapter.currentList.filterIsInstance<AlbumHeader>().forEach { header ->
                header.hasPendingUpdate = false
                fragment.binding.recyclerView.findViewHolderForItemId(header.id)?.let { holder ->
                    @Suppress("UNCHECKED_CAST")
                    fragment.recoveryAlbumDetailAdapter.updateItem(header, holder as DataBoundViewHolder<ViewBinding>)
                }
            }
            // Loading runs on the IO dispatcher; the marking below resumes on the caller's
            // dispatcher.
            val groups: List<List<ItemFile>> = withContext(Dispatchers.IO) {
                fragment.viewModel.loadDuplicateGroups()
            }
            groups.forEach { group ->
                // Every file after the first one of a group is marked when the flag is set.
                group.forEachIndexed { index, file ->
                    file.hasPendingUpdate = _flag && index > 0
                    fragment.binding.recyclerView.findViewHolderForItemId(file.id)?.let { holder ->
                        @Suppress("UNCHECKED_CAST")
                        fragment.recoveryAlbumDetailAdapter.updateItem(file, holder as DataBoundViewHolder<ViewBinding>)
                    }
                }
            }
            // Recounted after all marks are set, so the banner matches the final state.
            fragment.updateSelectionCount()
            Unit
        }

        1 -> {
            val viewModel = receiver as SelectionViewModel
            // The pair holds the flag first and the index second.
            viewModel.selectionState.value = Pair(_flag, _index)
            Unit
        }

        else -> {
            val fragment = receiver as RecoveryFileAlbumDetailFragment
            // Waits 150 ms before changing the filter.
            delay(150L)
            // For an OtherType selection the flag sets showNonExists; for any other type it sets
            // hideThumb, and only that path logs an event.
            if (fragment.mainViewModel.selectedType is OtherType) {
                fragment.detailViewModel.showNonExists = _flag
            } else {
                logEvent(fragment.analytics, "filter_hide_thumb")
                fragment.detailViewModel.hideThumb = _flag
            }
            // The scroll is done only while the fragment is resumed; the filter below runs either
            // way.
            if (fragment.isResumed) {
                fragment.binding.recyclerView.scrollToPosition(0)
            }
            fragment.detailViewModel.filter(fragment.detailViewModel.albums, fragment.filterMode)
            Unit
        }
    }
}
