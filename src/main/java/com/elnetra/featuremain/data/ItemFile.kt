package com.elnetra.featuremain.data

import android.os.Parcelable

/**
 * A file found on storage: a photo, a video or another file. The subclasses write the constructor
 * properties to the parcel; the selection and screenshot flags are screen state and stay behind.
 */
abstract class ItemFile : Parcelable {
    abstract val name: String
    abstract val pathFile: String
    abstract val dateCreate: Long
    abstract val dateDisplay: String
    abstract val sizeFile: Long
    abstract val isHiddenOrNoExtension: Boolean
    abstract val fileType: FileType
    abstract val duration: Long
    abstract val isThumbnail: Boolean

    var isSelected: Boolean = false
    var isScreenshot: Boolean = false

    // The duplicates screen's name for the mark: the same flag, so the list shows it.
    var hasPendingUpdate: Boolean
        get() = isSelected
        set(value) {
            isSelected = value
        }

    // The same values under the names that scanners, filters and lists read them by.
    @get:JvmName("pathValue")
    val path: String get() = pathFile
    val filePath: String get() = pathFile
    val lastModified: Long get() = dateCreate
    val modifiedTime: Long get() = dateCreate
    val date: Long get() = dateCreate
    val size: Long get() = sizeFile
    val isHidden: Boolean get() = isHiddenOrNoExtension

    fun getPath(): String = pathFile

    /** A list's stable id for the row of this file: one path, one id. */
    val id: Long get() = pathFile.hashCode().toLong()
}
