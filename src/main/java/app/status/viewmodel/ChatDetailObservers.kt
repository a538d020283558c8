package app.status.viewmodel

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Follows new messages: when one arrives at the end while the user reads the end of the chat, the
 * list scrolls to it.
 */
class AdapterObserver(private val fragment: ChatDetailFragment) : RecyclerView.AdapterDataObserver() {
    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        val count = positionStart + itemCount
        if (positionStart > 0 && fragment.scrollPosition >= positionStart - 1) {
            fragment.binding.recyclerView.scrollToPosition(count - 1)
        }
    }
}

/** Keeps the chat screen's scrollPosition at the last message in view. */
class ScrollListener(private val fragment: ChatDetailFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        fragment.scrollPosition = manager.findLastVisibleItemPosition()
    }
}
