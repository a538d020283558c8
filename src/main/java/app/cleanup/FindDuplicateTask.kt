package app.cleanup

import app.util.formatRelativeDate
import app.util.isHiddenOrNoExtension
import app.util.isThumbnailsDir
import com.elnetra.featuremain.data.AlbumHeader
import com.elnetra.featuremain.data.FormatOfFile
import com.elnetra.featuremain.data.PhotoFile
import com.elnetra.featuremain.data.PhotoType
import java.io.File
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * The duplicate finder. Each photo is fingerprinted through the scanner's cache; photos that the
 * cache judges copies of one another form a group, and each group goes into photoFiles as an
 * AlbumHeader followed by its photos, the oldest first: that one is kept when the screen selects
 * the rest. Photos that can't be decoded are left out. The cache is saved at the end.
 */
internal class FindDuplicateTask(
    private val photos: List<File>,
    private val mediaScanner: MediaScanner,
) {

    suspend operator fun invoke() {
        val cache = mediaScanner.storageHelper.value
        val decoded = coroutineScope {
            photos.map { photo -> async { photo.takeIf { cache.fingerprint(it) != null } } }.awaitAll()
        }.filterNotNull().sortedWith(compareBy(File::lastModified, File::getPath))

        val grouped = HashSet<File>()
        val context = mediaScanner.getContext()
        decoded.forEachIndexed { index, first ->
            if (first in grouped) return@forEachIndexed
            val group = listOf(first) + decoded.drop(index + 1)
                .filter { it !in grouped && cache.isDuplicate(first.path, it.path) }
            if (group.size < 2) return@forEachIndexed
            grouped += group
            val groupId = mediaScanner.photoFiles.count { it is AlbumHeader }
            mediaScanner.photoFiles.add(
                AlbumHeader(
                    name = first.name,
                    // A key of the group rather than a file's path, so that the header's row id is its own.
                    pathFile = "duplicate_group_$groupId",
                    dateCreate = first.lastModified(),
                    dateDisplay = context.formatRelativeDate(first.lastModified()),
                    sizeFile = group.sumOf(File::length),
                    fileType = PhotoType,
                    groupId = groupId,
                    formatOfFile = FormatOfFile.IMAGE,
                )
            )
            group.mapTo(mediaScanner.photoFiles) { photo ->
                PhotoFile(
                    photo.name,
                    photo.path,
                    photo.lastModified(),
                    context.formatRelativeDate(photo.lastModified()),
                    photo.length(),
                    photo.isHiddenOrNoExtension(),
                    photo.isThumbnailsDir()
                )
            }
        }
        cache.saveCache()
    }
}
