package app.cleanup

import android.app.usage.StorageStatsManager
import android.database.Cursor
import android.os.storage.StorageManager
import android.provider.MediaStore
import app.resources.ColorIds
import com.elnetra.android.R
import app.sort.MimeTypeSize
import app.sort.VolumeStorage
import app.util2.hasStoragePermission
import app.util2.queryFiles
import kotlin.jvm.internal.Ref

/**
 * Adds each row of the media store's file table (_size, mime_type, _data) to the sums of its kind:
 * images, videos, audio, documents by MIME type. Others are every other row, and their size is what
 * the used space holds beyond the four kinds (apps and system data included), so the five shares
 * add up to the used space.
 */
class StorageCategoryAccumulator(
    private val othersCount: Ref.LongRef,
    private val imagesSize: Ref.LongRef,
    private val imagesCount: Ref.LongRef,
    private val videosSize: Ref.LongRef,
    private val videosCount: Ref.LongRef,
    private val audioSize: Ref.LongRef,
    private val audioCount: Ref.LongRef,
    private val documentsSize: Ref.LongRef,
    private val documentsCount: Ref.LongRef,
    private val othersSize: Ref.LongRef,
    private val totalSpace: Long,
    private val freeSpace: Long,
) : (Cursor) -> Unit {

    override fun invoke(cursor: Cursor) {
        val size = cursor.getLong(cursor.getColumnIndexOrThrow("_size"))
        val mimeType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type")).orEmpty()
        when {
            mimeType.startsWith("image/") -> add(imagesSize, imagesCount, size)
            mimeType.startsWith("video/") -> add(videosSize, videosCount, size)
            mimeType.startsWith("audio/") -> add(audioSize, audioCount, size)
            mimeType.startsWith("text/") || DOCUMENT_TYPES.any { mimeType.startsWith(it) } ->
                add(documentsSize, documentsCount, size)
            else -> othersCount.element++
        }
        val known = imagesSize.element + videosSize.element + audioSize.element + documentsSize.element
        othersSize.element = (totalSpace - freeSpace - known).coerceAtLeast(0L)
    }

    private fun add(sum: Ref.LongRef, count: Ref.LongRef, size: Long) {
        sum.element += size
        count.element++
    }

    private companion object {
        val DOCUMENT_TYPES = listOf(
            "application/pdf", "application/msword", "application/vnd.ms-", "application/vnd.openxmlformats",
            "application/vnd.oasis.opendocument", "application/rtf",
        )
    }
}

/**
 * The storage analysis of the primary volume: its total, used and free space and, with storage
 * permission, the size and count of images, videos, audio, documents and others from the media
 * store, each with its share of the total and of the used space.
 */
internal fun MediaScanner.analyseStorage(): VolumeStorage {
    val context = requireContext()
    val storageManager = context.getSystemService(StorageManager::class.java)
    var categories = ArrayList<MimeTypeSize>()
    var totalSpace = 0L
    var freeSpace = 0L
    // Only the primary volume contributes; if none is primary, totals stay 0 and the category list
    // is empty.
    for (file in context.getExternalFilesDirs(null).filterNotNull()) {
        val storageVolume = storageManager.getStorageVolume(file)
        if (storageVolume == null || !storageVolume.isPrimary) continue
        val statsManager = context.getSystemService(StorageStatsManager::class.java)
        totalSpace = statsManager.getTotalBytes(StorageManager.UUID_DEFAULT)
        freeSpace = statsManager.getFreeBytes(StorageManager.UUID_DEFAULT)
        categories = ArrayList()
        if (!context.hasStoragePermission()) continue
        val usedSpace = totalSpace - freeSpace
        val imagesSize = Ref.LongRef()
        val videosSize = Ref.LongRef()
        val audioSize = Ref.LongRef()
        val documentsSize = Ref.LongRef()
        val othersSize = Ref.LongRef()
        val imagesCount = Ref.LongRef()
        val videosCount = Ref.LongRef()
        val audioCount = Ref.LongRef()
        val documentsCount = Ref.LongRef()
        val othersCount = Ref.LongRef()
        othersSize.element = usedSpace
        context.queryFiles(
            MediaStore.Files.getContentUri("external"),
            arrayOf("_size", "mime_type", "_data"),
            StorageCategoryAccumulator(
                othersCount, imagesSize, imagesCount, videosSize, videosCount,
                audioSize, audioCount, documentsSize, documentsCount, othersSize,
                totalSpace, freeSpace,
            ),
        )
        // The first percentage is against total space and the second against used space: 2 GB of
        // images on 64 GB total with 40 GB used gives 3 and 5, truncated by toInt.
        fun category(icon: Int, type: String, count: Ref.LongRef, size: Ref.LongRef, color: Int) = MimeTypeSize(
            icon, type, count.element, size.element, (size.element * 1.0f / totalSpace * 100).toInt(),
            (size.element * 1.0f / usedSpace * 100).toInt(), color,
        )
        categories.add(category(R.drawable.ic_analyze_storage_type_photo, TYPE_IMAGES, imagesCount, imagesSize, ColorIds.photo_in_storage))
        categories.add(category(R.drawable.ic_analyze_storage_type_video, TYPE_VIDEOS, videosCount, videosSize, ColorIds.video_in_storage))
        categories.add(category(R.drawable.ic_analyze_storage_type_audiio, TYPE_AUDIO, audioCount, audioSize, ColorIds.audio_in_storage))
        categories.add(category(R.drawable.ic_analyze_storage_type_document, TYPE_DOCUMENTS, documentsCount, documentsSize, ColorIds.document_in_storage))
        categories.add(category(R.drawable.ic_analyze_storage_type_other, TYPE_OTHERS, othersCount, othersSize, ColorIds.other_in_storage))
    }
    return VolumeStorage(totalSpace, totalSpace - freeSpace, freeSpace, categories)
}

const val TYPE_IMAGES = "images"
const val TYPE_VIDEOS = "videos"
const val TYPE_AUDIO = "audio"
const val TYPE_DOCUMENTS = "documents"
const val TYPE_OTHERS = "others"
