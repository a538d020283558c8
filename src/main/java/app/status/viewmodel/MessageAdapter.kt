package app.status.viewmodel

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.background.AppExecutors
import app.data.WhatsappMessage
import app.referrer.setVisible
import com.elnetra.android.R
import com.elnetra.android.databinding.ItemChatMessageBinding
import java.util.Calendar

/**
 * The gaps between the bubbles of a chat: a small one under a message of the same sender, a larger
 * one where the sender changes.
 */
class SpacingHelper {
    fun spacingAbove(messages: List<WhatsappMessage>, position: Int, context: Context): Int {
        val density = context.resources.displayMetrics.density
        val sameSender = position > 0 && messages[position - 1].sender == messages[position].sender
        return ((if (position == 0) 12 else if (sameSender) 2 else 8) * density).toInt()
    }
}

/** Spaces the bubbles as the adapter's [SpacingHelper] says. */
class MessageItemDecoration(private val adapter: MessageAdapter) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        outRect.top = adapter.spacingHelper.spacingAbove(adapter.currentList, position, parent.context)
    }
}

/**
 * The messages of one chat, oldest first: a bubble each with the sender (in groups), the text and
 * its time, marked when the sender deleted it; the day above its first message. While the chat
 * screen's selection mode is on, a tap or long press selects or unselects a message.
 */
class MessageAdapter(
    appExecutors: AppExecutors,
    val spacingHelper: SpacingHelper,
) : ListAdapter<WhatsappMessage, MessageAdapter.MessageViewHolder>(
    AsyncDifferConfig.Builder(MessageDiffCallback).setBackgroundThreadExecutor(appExecutors.diskIO()).build()
) {
    /** The chat screen's StatusViewModel.selectionMode; the selection goes when it ends. */
    var selectionMode = false
        set(value) {
            field = value
            if (!value) selectedIds.clear()
            notifyItemRangeChanged(0, itemCount)
        }
    private val selectedIds = mutableSetOf<Long>()

    val selectedMessages: List<WhatsappMessage> get() = currentList.filter { it.id in selectedIds }

    override fun getItemId(position: Int): Long = getItem(position).id

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MessageViewHolder(ItemChatMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) = holder.bind(position)

    inner class MessageViewHolder(private val binding: ItemChatMessageBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            val message = getItem(position)
            val context = binding.root.context
            val day = Calendar.getInstance().apply { timeInMillis = message.msgTime }
            val previousDay = if (position > 0) Calendar.getInstance().apply { timeInMillis = getItem(position - 1).msgTime } else null
            val newDay = previousDay == null || previousDay[Calendar.YEAR] != day[Calendar.YEAR] ||
                previousDay[Calendar.DAY_OF_YEAR] != day[Calendar.DAY_OF_YEAR]
            binding.tvDay.setVisible(newDay)
            if (newDay) binding.tvDay.text = dayLabel(context, day)
            binding.tvSender.setVisible(!message.groupId.isNullOrEmpty())
            binding.tvSender.text = message.sender
            binding.tvContent.text = message.content
            binding.tvTime.text = DateFormat.getTimeFormat(context).format(message.msgTime)
            binding.tvDeleted.setVisible(message.isDeleted)
            binding.root.setBackgroundColor(if (message.id in selectedIds) context.getColor(R.color.messages_selected_overlay) else Color.TRANSPARENT)
            binding.root.setOnClickListener { toggle(message.id) }
            binding.root.setOnLongClickListener { selectionMode.also { toggle(message.id) } }
        }

        private fun toggle(id: Long) {
            if (!selectionMode) return
            if (!selectedIds.remove(id)) selectedIds.add(id)
            notifyItemChanged(bindingAdapterPosition)
        }

        private fun dayLabel(context: Context, day: Calendar): String {
            val today = Calendar.getInstance()
            return when {
                today[Calendar.YEAR] == day[Calendar.YEAR] && today[Calendar.DAY_OF_YEAR] == day[Calendar.DAY_OF_YEAR] ->
                    context.getString(R.string.all_today)
                StatusViewModel.isPreviousDay(today, day) -> context.getString(R.string.all_yesterday)
                else -> DateFormat.getMediumDateFormat(context).format(day.time)
            }
        }
    }

    private object MessageDiffCallback : DiffUtil.ItemCallback<WhatsappMessage>() {
        override fun areItemsTheSame(oldItem: WhatsappMessage, newItem: WhatsappMessage) = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: WhatsappMessage, newItem: WhatsappMessage) = oldItem == newItem
    }
}
