package com.elnetra.featuremain.data

import android.os.Parcelable

/**
 * A WhatsApp media file kept by the app (image, video, audio, document ...) or a header row of
 * those lists. viewType tells a list row of the media (0) from other rows.
 */
abstract class ItemMedia(val viewType: Int = 0) : Parcelable {
    abstract val name: String
    abstract val pathFile: String
    abstract val dateDelete: Long
    abstract val dateDisplay: String
    abstract val sizeFile: Long
    abstract val mediaType: MediaType

    var isSelected: Boolean = false

    // The same values under the names that lists and copy jobs read them by.
    val path: String get() = pathFile
    val size: Long get() = sizeFile
    val time: Long get() = dateDelete
    val date: String get() = dateDisplay

    fun path(): String = pathFile
}
