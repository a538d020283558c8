package app.restored

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.background.AppExecutors
import app.referrer.gone
import app.referrer.visible
import app.util.formatFileSize
import com.bumptech.glide.Glide
import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.ItemFile
import com.elnetra.featuremain.data.OtherFile
import com.elnetra.featuremain.data.VideoFile
import com.elnetra.featuremain.databinding.ItemRecoveryFileGridBinding
import com.elnetra.featuremain.databinding.ItemRecoveryFileRowBinding
import com.google.android.play.core.integrity.r_2
import java.io.File

/** Restored files are the same when their paths are; redrawn when name, size or date changed. */
class RestoredFileAdapterHelper : DiffUtil.ItemCallback<ItemFile>() {
    override fun areItemsTheSame(oldItem: ItemFile, newItem: ItemFile) = oldItem.pathFile == newItem.pathFile

    override fun areContentsTheSame(oldItem: ItemFile, newItem: ItemFile) =
        oldItem.name == newItem.name && oldItem.sizeFile == newItem.sizeFile && oldItem.dateCreate == newItem.dateCreate
}

/**
 * The restored files of a tab: photos and videos as thumbnails, other files as rows; diffs run on
 * the disk executor. A tap asks for the file's detail (onSelect); a file gone from storage when
 * it is drawn leaves the list (onRemove).
 */
class RestoredFileAdapter(appExecutors: AppExecutors, adapterHelper: RestoredFileAdapterHelper) :
    ListAdapter<ItemFile, RecyclerView.ViewHolder>(
        AsyncDifferConfig.Builder(adapterHelper).setBackgroundThreadExecutor(appExecutors.diskIO()).build()
    ) {

    /** The last position drawn, -1 before any. */
    var lastPosition = -1
    var onSelect: ((Int, Boolean) -> Unit)? = null
    var onRemove: ((ItemFile) -> Unit)? = null

    override fun getItemId(position: Int) = getItem(position).id

    override fun getItemViewType(position: Int) = if (getItem(position) is OtherFile) ROW else GRID

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == ROW) {
            RowHolder(ItemRecoveryFileRowBinding.inflate(inflater, parent, false))
        } else {
            GridHolder(ItemRecoveryFileGridBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        lastPosition = position
        if (!File(item.pathFile).exists()) {
            holder.itemView.visibility = android.view.View.INVISIBLE
            onRemove?.invoke(item)
            return
        }
        holder.itemView.visibility = android.view.View.VISIBLE
        when (holder) {
            is GridHolder -> holder.binding.apply {
                // Square cells: as high as the grid makes them wide.
                root.post { root.layoutParams = root.layoutParams.apply { height = root.width } }
                Glide.with(root).load(File(item.pathFile)).centerCrop().into(ivThumb)
                ivCheck.gone()
                if (item is VideoFile) {
                    ivPlay.visible()
                    tvDuration.visible()
                    tvDuration.text = r_2.formatDuration(item.duration)
                } else {
                    ivPlay.gone()
                    tvDuration.gone()
                }
            }

            is RowHolder -> holder.binding.apply {
                ivIcon.setImageResource((item as OtherFile).formatOfFile.iconRes)
                tvName.text = item.name
                tvInfo.text = "${item.sizeFile.formatFileSize()} · ${item.dateDisplay}"
                ivCheck.gone()
            }
        }
        holder.itemView.setOnClickListener {
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) onSelect?.invoke(at, true)
        }
    }

    private class GridHolder(val binding: ItemRecoveryFileGridBinding) : RecyclerView.ViewHolder(binding.root)

    private class RowHolder(val binding: ItemRecoveryFileRowBinding) : RecyclerView.ViewHolder(binding.root)

    private companion object {
        const val GRID = 0
        const val ROW = 1
    }
}

/** Keeps how far the list is scrolled. */
class ScrollListener(private val fragment: RestoredFilesFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        fragment.scrollOffset += dy
    }
}

/** The empty state follows the list: shown when it has no file, hidden when it has some. */
class AdapterObserver(private val fragment: RestoredFilesFragment) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() = update()

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = update()

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = update()

    private fun update() {
        val empty = (fragment.binding.rvItems.adapter?.itemCount ?: 0) == 0
        fragment.binding.groupEmpty.visibility = if (empty) android.view.View.VISIBLE else android.view.View.GONE
    }
}
