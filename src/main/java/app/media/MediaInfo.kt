package app.media

import android.content.Context
import app.util.extractVideoMetadata
import app.util.isValidImageFile

/** What the restore reads from a file that has no extension to name its kind. */
class MediaInfo(val isVideo: Boolean)

/** isVideo: the file holds a video track. */
fun getMediaInfo(context: Context, path: String): MediaInfo =
    MediaInfo(extractVideoMetadata(context, path).hasVideo())

/** True when the file's content decodes as an image, whatever its name. */
fun isImageFile(path: String): Boolean = path.isValidImageFile()
