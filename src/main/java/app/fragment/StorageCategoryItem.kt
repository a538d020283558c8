package app.fragment

import com.elnetra.featuremain.data.FileType
import com.elnetra.featuremain.data.OtherType
import com.elnetra.featuremain.data.PhotoType
import com.elnetra.featuremain.data.VideoType

/** The kinds of restored files the restored-files screen lists, one a tab, with the file type each scan looks for. */
enum class StorageCategoryItem(val fileType: FileType) {
    MEDIA_RESTORED_PHOTO(PhotoType),
    MEDIA_RESTORED_VIDEO(VideoType),
    MEDIA_RESTORED_FILE(OtherType),
}
