package app.recovery.albumdetail

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.referrer.gone
import app.referrer.visible
import app.util.formatFileSize
import com.bumptech.glide.Glide
import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.AlbumHeader
import com.elnetra.featuremain.data.ItemFile
import com.elnetra.featuremain.data.OtherFile
import com.elnetra.featuremain.data.VideoFile
import com.elnetra.featuremain.databinding.ItemRecoveryFileGridBinding
import com.elnetra.featuremain.databinding.ItemRecoveryFileHeaderBinding
import com.elnetra.featuremain.databinding.ItemRecoveryFileRowBinding
import com.google.android.play.core.integrity.r_2
import java.io.File

/**
 * The files of one album: photos and videos as square thumbnails of itemWidth, other files as
 * rows, album headers across the row. A tap and a long press go to the screen; the check mark
 * marks or unmarks the file itself.
 */
class RecoveryFileAlbumDetailAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var itemWidth = 0
    var onItemClick: ((Int, ItemFile) -> Unit)? = null
    var onItemLongClick: ((Int, ItemFile) -> Unit)? = null
    var onSelectionChanged: ((Int, ItemFile) -> Unit)? = null

    // The names the duplicates screen sets them by; a tap on a header goes to onHeaderSelect.
    var itemSize by this::itemWidth
    var onClickItem by this::onItemClick
    var onLongClickItem by this::onItemLongClick
    var onHeaderSelect: ((Int, ItemFile) -> Unit)? = null

    var currentList: List<ItemFile> = emptyList()
        private set

    private var hideThumbnails = false

    // The list is swapped whole: the marks change on the same file objects, so a diff of old and
    // new would see nothing to redraw.
    @SuppressLint("NotifyDataSetChanged")
    fun submitList(list: List<ItemFile>) {
        currentList = list
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setHideThumbnailsMode(hide: Boolean) {
        hideThumbnails = hide
        notifyDataSetChanged()
    }

    /** Marks or unmarks every file of the list (the screenshot remover's select all). */
    @SuppressLint("NotifyDataSetChanged")
    fun setSelectAll(selected: Boolean) {
        currentList.forEach { if (it !is AlbumHeader) it.isSelected = selected }
        notifyDataSetChanged()
    }

    override fun getItemCount() = currentList.size

    override fun getItemId(position: Int) = currentList[position].id

    override fun getItemViewType(position: Int) = when (currentList[position]) {
        is AlbumHeader -> HEADER
        is OtherFile -> ROW
        else -> GRID
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            HEADER -> Holder(ItemRecoveryFileHeaderBinding.inflate(inflater, parent, false).root)
            ROW -> RowHolder(ItemRecoveryFileRowBinding.inflate(inflater, parent, false))
            else -> GridHolder(ItemRecoveryFileGridBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = currentList[position]
        when (holder) {
            is GridHolder -> holder.binding.apply {
                root.layoutParams = root.layoutParams.apply { height = itemWidth }
                if (hideThumbnails) {
                    Glide.with(context).clear(ivThumb)
                } else {
                    Glide.with(context).load(File(item.pathFile)).centerCrop().into(ivThumb)
                }
                if (item is VideoFile) {
                    ivPlay.visible()
                    tvDuration.visible()
                    tvDuration.text = r_2.formatDuration(item.duration)
                } else {
                    ivPlay.gone()
                    tvDuration.gone()
                }
                bindCheck(ivCheck, holder, item)
            }

            is RowHolder -> holder.binding.apply {
                ivIcon.setImageResource((item as OtherFile).formatOfFile.iconRes)
                tvName.text = item.name
                tvInfo.text = "${item.sizeFile.formatFileSize()} · ${item.dateDisplay}"
                bindCheck(ivCheck, holder, item)
            }

            else -> ItemRecoveryFileHeaderBinding.bind(holder.itemView).tvHeader.text = item.name
        }
        if (item is AlbumHeader) {
            holder.itemView.setOnClickListener { onHeaderSelect?.invoke(holder.bindingAdapterPosition, item) }
        } else {
            holder.itemView.setOnClickListener {
                onItemClick?.invoke(holder.bindingAdapterPosition, item)
                notifyItemChanged(holder.bindingAdapterPosition)
            }
            holder.itemView.setOnLongClickListener {
                onItemLongClick?.invoke(holder.bindingAdapterPosition, item)
                notifyItemChanged(holder.bindingAdapterPosition)
                true
            }
        }
    }

    private fun bindCheck(check: android.widget.ImageView, holder: RecyclerView.ViewHolder, item: ItemFile) {
        check.setImageResource(if (item.isSelected) R.drawable.ic_recovery_checked else R.drawable.ic_recovery_unchecked)
        check.setOnClickListener {
            item.isSelected = !item.isSelected
            notifyItemChanged(holder.bindingAdapterPosition)
            onSelectionChanged?.invoke(holder.bindingAdapterPosition, item)
        }
    }

    private open class Holder(view: android.view.View) : RecyclerView.ViewHolder(view)

    private class GridHolder(val binding: ItemRecoveryFileGridBinding) : Holder(binding.root)

    private class RowHolder(val binding: ItemRecoveryFileRowBinding) : Holder(binding.root)

    private companion object {
        const val HEADER = 0
        const val GRID = 1
        const val ROW = 2
    }
}
