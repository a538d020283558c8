package app.duplicate.ui

import ads2.AdHolder
import app.activity.EmptyState
import app.activity.UiState
import app.cleanup.ShowMediaDetail
import app.cleanup.ShowRemoveObvoTec
import app.cleanup.syncPhotoFiles
import app.referrer.setVisible
import app.sort.ItemsLoaded
import app.sort.ItemsState
import com.elnetra.featuremain.data.ItemFile
import com.google.android.play.core.integrity.r_2
import kotlinx.coroutines.flow.FlowCollector

/**
 * What the duplicates screen does with what it observes and with taps on its list, by kind:
 * 0 the screen's state (loading, the groups or the empty state), 1 the duplicate scan's result,
 * 2 a banner event and 9 a change of the marks (both recount the marks, which the banner follows),
 * 3 the end of an interstitial (delete, or back), 6 a tap on a photo (its detail), 7 a long press
 * (marks or unmarks the photo) and 10 a mark set on the photo's check. Kind 8 (what the main screen
 * was asked) does nothing here: coming back to the screen shows the scan's result again (kind 1),
 * without the photos deleted meanwhile.
 */
class DuplicateCallback(private val fragment: DuplicateFilesFragment, private val kind: Int) :
    FlowCollector<Any?>, (Int, ItemFile) -> Unit {

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> show(value as UiState)
            1 -> when (value) {
                ItemsState.Loading -> fragment.duplicatesViewModel.uiState.value = UiState.Loading(0)
                // A copy: the scanner refills its list in place on the next scan. A result that
                // comes while the screen waits for one is a new scan's: it takes the "All" chip's
                // marks; the result shown again on coming back keeps the user's.
                is ItemsLoaded -> {
                    val scanned = fragment.duplicatesViewModel.uiState.value is UiState.Loading
                    fragment.duplicatesViewModel.uiState.value = EmptyState(value.items.toList())
                    if (scanned) fragment.markCopies(fragment.binding.chipAll.isChecked)
                }
            }
            2, 9 -> fragment.updateSelectionCount()
            3 -> when ((value as AdHolder).adConfig.placeName) {
                "action_delete" -> fragment.deleteMarked()
                "action_back_in_duplicate_files" -> fragment.navigateBack()
            }
        }
    }

    override fun invoke(position: Int, item: ItemFile) {
        when (kind) {
            6 -> fragment.mainViewModel.sendEvent(ShowMediaDetail(item))
            7 -> {
                item.hasPendingUpdate = !item.hasPendingUpdate
                fragment.filesViewModel.scanState.value++
            }
            10 -> fragment.filesViewModel.scanState.value++
        }
    }

    private fun show(state: UiState) = with(fragment.binding) {
        progressBar.setVisible(state is UiState.Loading)
        val items = (state as? EmptyState)?.items?.filterIsInstance<ItemFile>()
        tvEmpty.setVisible(items?.isEmpty() == true)
        recyclerView.setVisible(!items.isNullOrEmpty())
        if (items.isNullOrEmpty()) {
            fragment.recoveryAlbumDetailAdapter.submitList(emptyList())
            fragment.updateSelectionCount()
            return@with
        }
        fragment.recoveryAlbumDetailAdapter.submitList(items)
    }
}

/** Delete asks for the "action_delete" interstitial first; its end (DuplicateCallback 3) deletes. */
internal fun DuplicateFilesFragment.requestDelete() {
    if (duplicatesViewModel.computeSelection(recoveryAlbumDetailAdapter.currentList).isEmpty()) return
    adsManager.showInterstitial(requireActivity(), "action_delete")
}

/**
 * Deletes the marked photos from storage, has the media store forget them, takes them out of the
 * scan's groups (and its cache), and opens the completion screen with the space freed.
 */
internal suspend fun DuplicateFilesFragment.deleteMarked() {
    val marked = duplicatesViewModel.computeSelection(recoveryAlbumDetailAdapter.currentList)
    if (marked.isEmpty()) return
    val deleted = duplicatesViewModel.deleteFiles(marked)
    r_2.scanMediaFiles(requireContext(), deleted.map { it.pathFile })
    // Loading first: the groups are published again in the same list, which a state equal to the
    // last one would not pass on.
    filesViewModel.photoState.value = ItemsState.Loading
    filesViewModel.syncPhotoFiles(deleted)
    mainViewModel.sendEvent(ShowRemoveObvoTec(deleted.sumOf { it.sizeFile }, false))
}
