package app.cleanup

import app.event.Event
import com.elnetra.featuremain.data.ItemFile

/** Opens a file of the duplicates list in its detail screen (app.media.detail.FileDetailFragment). */
data class ShowMediaDetail(val value: ItemFile) : Event
