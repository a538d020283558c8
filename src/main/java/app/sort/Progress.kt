package app.sort

import com.elnetra.featuremain.data.ItemFile
import com.elnetra.featuremain.data.ItemMedia

/** A restore or copy step: the file just done (null for a timed step) and the percentage. */
data class FileProgress(val itemFile: ItemFile?, val progress: Double)

data class MediaProgress(val itemMedia: ItemMedia?, val progress: Double)

/** The media a copy ended with; it reads as that list. */
data class ListFlow<T>(val items: List<T>) : List<T> by items
