package app.recovery.albumdetail

import androidx.recyclerview.widget.RecyclerView

/** Counts the marked files again whenever the album's list or a row of it changes. */
class RecoveryAlbumDataObserver(private val fragment: RecoveryAlbumDetailFragment) : RecyclerView.AdapterDataObserver() {

    override fun onChanged() = fragment.updateSelectionCount()

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = fragment.updateSelectionCount()
}
