package app.duplicate.ui

import androidx.recyclerview.widget.GridLayoutManager
import com.elnetra.featuremain.data.AlbumHeader

/** A group's header takes the whole row of the grid; each photo takes one cell. */
class GridSpanSizeLookup(private val fragment: DuplicateFilesFragment, private val spanCount: Int) :
    GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int =
        if (fragment.recoveryAlbumDetailAdapter.currentList.getOrNull(position) is AlbumHeader) spanCount else 1
}
