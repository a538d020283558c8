package app.sylevik

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.cleanup.TYPE_AUDIO
import app.cleanup.TYPE_DOCUMENTS
import app.cleanup.TYPE_IMAGES
import app.cleanup.TYPE_VIDEOS
import app.sort.MimeTypeSize
import app.sort.VolumeStorage
import app.util.formatFileSize
import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.AlbumType
import com.elnetra.featuremain.data.OtherType
import com.elnetra.featuremain.data.PhotoType
import com.elnetra.featuremain.data.VideoType
import com.elnetra.featuremain.databinding.ItemAnalyzeStorageBinding
import com.elnetra.featuremain.databinding.ItemAnalyzeStorageHeaderBinding
import repository.RemoteConfigRepository

/**
 * The storage analysis list: the volume's used and free space first, then one row per kind of file
 * with its size and its share of the used space, drawn in the kind's colour. A row's tap asks for
 * that kind's files (ScanEvents.OpenAlbum).
 */
class AnalyzeStorageAdapter(config: RemoteConfigRepository, private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onItemClickListener: (ScanEvents) -> Unit = {}

    private var volume: VolumeStorage? = null

    @SuppressLint("NotifyDataSetChanged")
    fun submit(volumeStorage: VolumeStorage) {
        volume = volumeStorage
        notifyDataSetChanged()
    }

    override fun getItemCount() = volume?.let { it.mineTypeSizeList.size + 1 } ?: 0

    override fun getItemId(position: Int) = position.toLong()

    override fun getItemViewType(position: Int) = if (position == 0) HEADER else ROW

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == HEADER) {
            HeaderHolder(ItemAnalyzeStorageHeaderBinding.inflate(inflater, parent, false))
        } else {
            RowHolder(ItemAnalyzeStorageBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val volume = volume ?: return
        when (holder) {
            is HeaderHolder -> holder.binding.apply {
                tvUsed.text = context.getString(
                    R.string.storage_used, volume.usageStorageSpace.formatFileSize(), volume.totalStorageSpace.formatFileSize()
                )
                pbUsed.progress =
                    if (volume.totalStorageSpace > 0) (volume.usageStorageSpace * 100 / volume.totalStorageSpace).toInt() else 0
                tvFree.text = context.getString(R.string.storage_free, volume.freeStorageSpace.formatFileSize())
            }

            is RowHolder -> holder.binding.apply {
                val item = volume.mineTypeSizeList[position - 1]
                val color = ContextCompat.getColor(context, item.color)
                ivIcon.setImageResource(item.icon)
                tvType.text = context.getString(nameOf(item))
                tvCount.text = context.getString(R.string.storage_category_files, item.totalFile.toInt())
                tvSize.text = item.totalSize.formatFileSize()
                tvPercent.text = context.getString(R.string.storage_percent, item.percentOnUsageStorage)
                tvPercent.setTextColor(color)
                pbShare.progress = item.percentOnUsageStorage
                pbShare.progressTintList = ColorStateList.valueOf(color)
                root.setOnClickListener { onItemClickListener(eventOf(item)) }
            }
        }
    }

    private fun nameOf(item: MimeTypeSize) = when (item.type) {
        TYPE_IMAGES -> R.string.all_photo
        TYPE_VIDEOS -> R.string.all_video
        TYPE_AUDIO -> R.string.all_audio
        TYPE_DOCUMENTS -> R.string.all_document
        else -> R.string.all_other
    }

    private fun eventOf(item: MimeTypeSize) = when (item.type) {
        TYPE_IMAGES -> ScanEvents.OpenAlbum(PhotoType, AlbumType.Other)
        TYPE_VIDEOS -> ScanEvents.OpenAlbum(VideoType, AlbumType.Other)
        TYPE_AUDIO -> ScanEvents.OpenAlbum(OtherType, AlbumType.Audio)
        TYPE_DOCUMENTS -> ScanEvents.OpenAlbum(OtherType, AlbumType.Document)
        else -> ScanEvents.OpenAlbum(OtherType, AlbumType.Other)
    }

    private class HeaderHolder(val binding: ItemAnalyzeStorageHeaderBinding) : RecyclerView.ViewHolder(binding.root)

    private class RowHolder(val binding: ItemAnalyzeStorageBinding) : RecyclerView.ViewHolder(binding.root)

    private companion object {
        const val HEADER = 0
        const val ROW = 1
    }
}
