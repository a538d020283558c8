package recovery.messages

import androidx.recyclerview.widget.RecyclerView
import app.referrer.setVisible

/**
 * Keeps the chat list's empty state in step with the list, and keeps the newest chat in view when
 * it arrives at the top while the user is there.
 */
class AdapterObserver(private val fragment: RecoveryMessagesFragment) : RecyclerView.AdapterDataObserver() {

    override fun onChanged() = updateEmptyState()

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        updateEmptyState()
        if (positionStart == 0 && fragment.scrollListener.isAtTop) fragment.binding.rvMessages.scrollToPosition(0)
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = updateEmptyState()

    private fun updateEmptyState() {
        fragment.binding.layoutEmpty.setVisible(fragment.chatPreviewAdapter.itemCount == 0)
    }
}

/** Whether the chat list shows its first row, so new chats can be brought into view. */
class ScrollListener(private val fragment: RecoveryMessagesFragment) : RecyclerView.OnScrollListener() {
    var isAtTop = true

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        isAtTop = !recyclerView.canScrollVertically(-1)
    }
}
