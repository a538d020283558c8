package ui.recovery.album

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Keeps where the album list was scrolled to, so that a new result opens at the same albums. */
class ScrollListener(private val fragment: RecoveryAlbumFragment) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        fragment.scrollState = newState
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val position = layoutManager.findFirstVisibleItemPosition()
        if (position == RecyclerView.NO_POSITION) return
        fragment.detailViewModel.scrollPosition = position
        fragment.detailViewModel.scrollOffset = layoutManager.findViewByPosition(position)?.top ?: 0
    }
}

/**
 * The album rows arrive after the list is handed over, so the kept scroll position is applied once
 * they are in, unless the user is scrolling.
 */
class AdapterDataObserver(private val fragment: RecoveryAlbumFragment) : RecyclerView.AdapterDataObserver() {

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        if (fragment.scrollState != RecyclerView.SCROLL_STATE_IDLE) return
        val viewModel = fragment.detailViewModel
        val layoutManager = fragment.binding.rvAlbum.layoutManager as? LinearLayoutManager ?: return
        if (viewModel.scrollPosition < fragment.recoveryAlbumAdapter.itemCount) {
            layoutManager.scrollToPositionWithOffset(viewModel.scrollPosition, viewModel.scrollOffset)
        }
    }
}
