package medialist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.background.AppExecutors
import app.util.formatFileSize
import com.bumptech.glide.Glide
import com.elnetra.android.R
import com.elnetra.android.databinding.ItemMediaHeaderBinding
import com.elnetra.android.databinding.ItemMediaRowBinding
import com.elnetra.featuremain.data.AudioMedia
import com.elnetra.featuremain.data.DocumentMedia
import com.elnetra.featuremain.data.ImageMedia
import com.elnetra.featuremain.data.ItemMedia
import com.elnetra.featuremain.data.MediaType
import com.elnetra.featuremain.data.OtherMedia
import com.elnetra.featuremain.data.VideoMedia
import com.google.android.play.core.integrity.r_2
import java.io.File

/** Media are the same when their files are; a day header by its day. */
class MediaDiffCallback : DiffUtil.ItemCallback<ItemMedia>() {
    override fun areItemsTheSame(oldItem: ItemMedia, newItem: ItemMedia) = oldItem.path == newItem.path

    override fun areContentsTheSame(oldItem: ItemMedia, newItem: ItemMedia) = oldItem == newItem
}

/**
 * The captured media, a row each under its day's header: a thumbnail (or the file type's icon),
 * the name, the size and length, and a check that selects it ([mediaItemsList]). A tap on the row
 * opens it.
 */
class MediaAdapter(
    appExecutors: AppExecutors,
    diffCallback: MediaDiffCallback,
) : ListAdapter<ItemMedia, RecyclerView.ViewHolder>(
    AsyncDifferConfig.Builder(diffCallback).setBackgroundThreadExecutor(appExecutors.diskIO()).build()
) {
    /** The selected media. */
    var mediaItemsList: ArrayList<ItemMedia> = ArrayList()
    var onSelectionChanged: ((List<ItemMedia>) -> Unit)? = null
    var onItemClick: ((ItemMedia) -> Unit)? = null

    fun isHeader(position: Int) = getItem(position).mediaType == MediaType.Header

    override fun getItemViewType(position: Int) = if (isHeader(position)) HEADER else MEDIA

    override fun getItemId(position: Int): Long = getItem(position).path.hashCode().toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == HEADER) {
            HeaderViewHolder(ItemMediaHeaderBinding.inflate(inflater, parent, false))
        } else {
            MediaViewHolder(ItemMediaRowBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> holder.binding.tvHeader.text = getItem(position).dateDisplay
            is MediaViewHolder -> holder.bind(getItem(position))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // A selection change redraws only the check.
        if (payloads.contains(PAYLOAD_SELECTED) && holder is MediaViewHolder) {
            holder.bindSelection(getItem(position))
        } else {
            onBindViewHolder(holder, position)
        }
    }

    class HeaderViewHolder(val binding: ItemMediaHeaderBinding) : RecyclerView.ViewHolder(binding.root)

    inner class MediaViewHolder(private val binding: ItemMediaRowBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ItemMedia) {
            binding.tvName.text = item.name
            val length = when (item) {
                is VideoMedia -> item.duration
                is AudioMedia -> item.duration
                else -> 0L
            }
            binding.tvInfo.text = if (length > 0) "${item.size.formatFileSize()} · ${r_2.formatDuration(length)}" else item.size.formatFileSize()
            val icon = when (item) {
                is AudioMedia -> item.formatOfFile.iconRes
                is DocumentMedia -> item.formatOfFile.iconRes
                is OtherMedia -> item.formatOfFile.iconRes
                else -> 0
            }
            if (item is ImageMedia || item is VideoMedia) {
                Glide.with(binding.ivThumb).load(File(item.path)).centerCrop().into(binding.ivThumb)
            } else {
                Glide.with(binding.ivThumb).clear(binding.ivThumb)
                binding.ivThumb.setImageResource(if (icon != 0) icon else R.drawable.ic_file_unknown)
            }
            bindSelection(item)
            binding.root.setOnClickListener { onItemClick?.invoke(item) }
            binding.ivSelected.setOnClickListener {
                if (!mediaItemsList.remove(item)) mediaItemsList.add(item)
                bindSelection(item)
                onSelectionChanged?.invoke(mediaItemsList)
            }
        }

        fun bindSelection(item: ItemMedia) {
            binding.ivSelected.setImageResource(
                if (item in mediaItemsList) R.drawable.ic_recovery_checked else R.drawable.ic_recovery_unchecked
            )
        }
    }

    companion object {
        const val PAYLOAD_SELECTED = "PAYLOAD_SELECTED"
        private const val HEADER = 1
        private const val MEDIA = 0
    }
}
