package recovery.messages

import android.text.format.DateFormat
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.background.AppExecutors
import app.referrer.setVisible
import app.sort.ChatPreview
import app.sort.ChatState
import app.util.formatRelativeDate
import com.bumptech.glide.Glide
import com.elnetra.android.R
import com.elnetra.android.databinding.ItemChatPreviewBinding
import java.io.File

/** Chats are the same chat when their ids are; the row changes with its last message. */
class ChatPreviewDiffCallback : DiffUtil.ItemCallback<ChatPreview>() {
    override fun areItemsTheSame(oldItem: ChatPreview, newItem: ChatPreview) = oldItem.chatId == newItem.chatId

    override fun areContentsTheSame(oldItem: ChatPreview, newItem: ChatPreview) = oldItem == newItem
}

/** What the chat list shows, and the filter it was shown with. */
data class PreviewFilterData(val items: List<ChatPreview>, val filter: Int)

/**
 * The recovered chats, one row each: name, last message, its time, a mark when the sender deleted
 * it. A tap opens the chat; while some chats are selected ([items]) a tap selects or unselects.
 */
class ChatAdapter(
    appExecutors: AppExecutors,
    diffCallback: ChatPreviewDiffCallback,
) : ListAdapter<ChatPreview, ChatAdapter.ChatViewHolder>(
    AsyncDifferConfig.Builder(diffCallback).setBackgroundThreadExecutor(appExecutors.diskIO()).build()
) {
    /** The selected chats. */
    var items: ArrayList<ChatPreview> = ArrayList()
    var onSelectionChanged: ((Int) -> Unit)? = null
    var onItemLongClick: ((Any, ChatPreview) -> Boolean)? = null
    var onItemClick: ((ChatPreview) -> Unit)? = null

    override fun getItemId(position: Int): Long = getItem(position).chatId.hashCode().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ChatViewHolder(ItemChatPreviewBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ChatViewHolder, position: Int) = holder.bind(getItem(position))

    fun isAllSelected(): Boolean = currentList.isNotEmpty() && items.size == currentList.size

    fun selectAll() = setSelection(currentList)

    fun deselectAll() = setSelection(emptyList())

    fun clearSelection() = deselectAll()

    fun toggleSelection(chatId: String) {
        val chat = currentList.firstOrNull { it.chatId == chatId } ?: return
        setSelection(if (items.any { it.chatId == chatId }) items.filter { it.chatId != chatId } else items + chat)
    }

    private fun setSelection(selected: List<ChatPreview>) {
        val ids = selected.map { it.chatId }.toSet()
        items = ArrayList(selected)
        currentList.forEach { it.state = if (it.chatId in ids) ChatState.Selected else ChatState.None }
        notifyItemRangeChanged(0, itemCount)
        onSelectionChanged?.invoke(items.size)
    }

    inner class ChatViewHolder(private val binding: ItemChatPreviewBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(chat: ChatPreview) {
            val context = binding.root.context
            binding.tvName.text = chat.displayName
            binding.tvLastMessage.text = chat.lastContent
            binding.tvTime.text = if (DateUtils.isToday(chat.lastTimestamp)) {
                DateFormat.getTimeFormat(context).format(chat.lastTimestamp)
            } else {
                context.formatRelativeDate(chat.lastTimestamp)
            }
            binding.tvDeleted.setVisible(chat.isLastMessageDelete)
            binding.tvUnseen.setVisible(chat.seenCount > 0)
            binding.tvUnseen.text = context.getString(R.string.messages_unseen, chat.seenCount)
            binding.ivSelected.setVisible(chat.state == ChatState.Selected)
            if (chat.avatarPath.isNotEmpty()) {
                Glide.with(binding.ivAvatar).load(File(chat.avatarPath)).circleCrop()
                    .placeholder(R.drawable.ic_messages_avatar).into(binding.ivAvatar)
            } else {
                Glide.with(binding.ivAvatar).clear(binding.ivAvatar)
                binding.ivAvatar.setImageResource(R.drawable.ic_messages_avatar)
            }
            binding.root.setOnClickListener {
                if (items.isNotEmpty()) toggleSelection(chat.chatId) else onItemClick?.invoke(chat)
            }
            binding.root.setOnLongClickListener { view: View -> onItemLongClick?.invoke(view, chat) ?: false }
        }
    }
}
