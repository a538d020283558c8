package app.sort

import android.view.View
import android.widget.TextView
import com.elnetra.featuremain.data.MediaType

/** A row of the date filter sheet and the option it picks. */
data class DateOptionItem(val view: TextView, val option: CopyStatus)

/** A row of the media filter sheet and the type it picks. */
data class MediaOptionItem(val view: TextView, val option: MediaType)

/** A row of the sort sheet, the order it picks and its check mark. */
data class SortItemOption(val view: View, val value: SortType, val check: View)
