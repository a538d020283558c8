package callback

import app.duplicate.ui.DuplicateFilesFragment
import app.duplicate.ui.DuplicatesViewModel
import com.elnetra.featuremain.data.AlbumHeader
import com.elnetra.featuremain.data.ItemFile

/**
 * A tap on a group's header in the duplicates list: marks every copy of the group but the first
 * (the one kept), or unmarks them all when they are all marked already. The kind is the duplicates
 * screen's (5), the only one there is.
 */
class FragmentCallback(private val fragment: DuplicateFilesFragment, private val kind: Int) : (Int, ItemFile) -> Unit {

    override fun invoke(position: Int, header: ItemFile) {
        val list = fragment.recoveryAlbumDetailAdapter.currentList
        val group = DuplicatesViewModel.groupItems(list.drop(list.indexOf(header))).firstOrNull() ?: return
        val copies = group.drop(1)
        val mark = copies.any { !it.hasPendingUpdate }
        copies.forEach { it.hasPendingUpdate = mark }
        fragment.recoveryAlbumDetailAdapter.notifyItemRangeChanged(position, group.size + 1)
        fragment.filesViewModel.scanState.value++
    }
}
