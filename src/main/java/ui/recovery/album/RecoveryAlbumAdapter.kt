package ui.recovery.album

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.referrer.setVisible
import com.bumptech.glide.Glide
import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.AlbumChildViewType
import com.elnetra.featuremain.data.ItemAlbum
import com.elnetra.featuremain.data.ItemFile
import com.elnetra.featuremain.data.VideoFile
import com.elnetra.featuremain.databinding.ItemRecoveryAlbumContentBinding
import com.elnetra.featuremain.databinding.ItemRecoveryAlbumPreviewBinding
import com.elnetra.featuremain.databinding.ItemRecoveryAlbumTitleBinding
import java.io.File

/**
 * The album list: a Title row per album (name and file count) and, for photos and videos, a
 * Content row of its previews after it. A tap on either row opens the album through listener.
 */
class RecoveryAlbumAdapter(
    private val isPremium: Boolean,
    private val context: Context,
) : ListAdapter<ItemAlbum, RecyclerView.ViewHolder>(AlbumDiff) {

    var listener: ((ItemAlbum) -> Unit)? = null

    override fun getItemViewType(position: Int) = getItem(position).itemType.ordinal

    override fun getItemId(position: Int): Long = getItem(position).let { (it.name to it.itemType).hashCode().toLong() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == AlbumChildViewType.Title.ordinal) {
            TitleHolder(ItemRecoveryAlbumTitleBinding.inflate(inflater, parent, false))
        } else {
            ContentHolder(ItemRecoveryAlbumContentBinding.inflate(inflater, parent, false)).apply {
                binding.rvPreviews.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val album = getItem(position)
        when (holder) {
            is TitleHolder -> {
                holder.binding.tvAlbumName.text = album.name
                holder.binding.tvAlbumCount.text =
                    context.getString(R.string.recovery_album_count, album.itemFiles.size)
            }

            is ContentHolder -> holder.binding.rvPreviews.adapter = PreviewAdapter(album.mediaChild.toList()) {
                listener?.invoke(album)
            }
        }
        holder.itemView.setOnClickListener { listener?.invoke(album) }
    }

    private class TitleHolder(val binding: ItemRecoveryAlbumTitleBinding) : RecyclerView.ViewHolder(binding.root)

    private class ContentHolder(val binding: ItemRecoveryAlbumContentBinding) : RecyclerView.ViewHolder(binding.root)

    /** The previews of one album: thumbnails, videos marked with a play sign. */
    private inner class PreviewAdapter(
        private val files: List<ItemFile>,
        private val onClick: () -> Unit,
    ) : RecyclerView.Adapter<PreviewHolder>() {
        override fun getItemCount() = files.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            PreviewHolder(ItemRecoveryAlbumPreviewBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: PreviewHolder, position: Int) {
            val file = files[position]
            Glide.with(context).load(File(file.pathFile)).centerCrop().into(holder.binding.ivPreview)
            holder.binding.ivPlay.setVisible(file is VideoFile)
            holder.itemView.setOnClickListener { onClick() }
        }
    }

    private class PreviewHolder(val binding: ItemRecoveryAlbumPreviewBinding) : RecyclerView.ViewHolder(binding.root)

    private object AlbumDiff : DiffUtil.ItemCallback<ItemAlbum>() {
        override fun areItemsTheSame(oldItem: ItemAlbum, newItem: ItemAlbum) =
            oldItem.name == newItem.name && oldItem.itemType == newItem.itemType

        // A Title row is the scanner's own album, which a running scan keeps filling: the same
        // object on both sides says nothing about its files, so it is drawn again.
        override fun areContentsTheSame(oldItem: ItemAlbum, newItem: ItemAlbum) =
            oldItem !== newItem && oldItem.itemFiles.size == newItem.itemFiles.size &&
                oldItem.itemFiles.firstOrNull() == newItem.itemFiles.firstOrNull()
    }
}
