package app.cleanup

import com.elnetra.featuremain.data.AlbumHeader
import com.elnetra.featuremain.data.ItemFile
import java.io.File

/**
 * The duplicate photos that still exist on storage, in their groups (a header, then its photos): a
 * group stays only while two or more of its photos do.
 */
internal fun List<ItemFile>.filterValidPhotos(): List<ItemFile> {
    val groups = mutableListOf<MutableList<ItemFile>>()
    for (item in this) {
        if (item is AlbumHeader || groups.isEmpty()) groups += mutableListOf<ItemFile>()
        if (item is AlbumHeader || File(item.pathFile).exists()) groups.last() += item
    }
    return groups.filter { group -> group.count { it !is AlbumHeader } >= 2 }.flatten()
}
