/*
 * A photo entry in the ItemFile family that round-trips its nine fields through an Android Parcel.
 * The short constructor sets the photo defaults. createFromParcel rebuilds the object by reading
 * back in the exact order writeToParcel writes.
 */
package com.elnetra.featuremain.data

import android.os.Parcel
import android.os.Parcelable

data class PhotoFile(
    override val name: String,
    override val pathFile: String,
    override val dateCreate: Long,
    override val dateDisplay: String,
    override val sizeFile: Long,
    override val isHiddenOrNoExtension: Boolean,
    override val fileType: FileType,
    override val duration: Long,
    override val isThumbnail: Boolean
) :
    ItemFile() {

    /**
     * Sets fileType to PhotoType.DEFAULT and duration to 0 but keeps the caller's isThumbnail,
     * whereas the OtherFile constructor always passes false.
     */
    constructor(
        name: String,
        pathFile: String,
        dateCreate: Long,
        dateDisplay: String,
        sizeFile: Long,
        isHiddenOrNoExtension: Boolean,
        isThumbnail: Boolean
    ) : this(
        name,
        pathFile,
        dateCreate,
        dateDisplay,
        sizeFile,
        isHiddenOrNoExtension,
        PhotoType.DEFAULT,
        0,
        isThumbnail
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(pathFile)
        parcel.writeLong(dateCreate)
        parcel.writeString(dateDisplay)
        parcel.writeLong(sizeFile)
        // Booleans are stored as ints: true writes 1, false writes 0, and the reader maps any
        // nonzero value back to true.
        parcel.writeInt(if (isHiddenOrNoExtension) 1 else 0)
        parcel.writeParcelable(fileType, flags)
        // Here duration comes before isThumbnail, while VideoFile writes them the other way round,
        // so the order belongs to each class.
        parcel.writeLong(duration)
        parcel.writeInt(if (isThumbnail) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<PhotoFile> {
        override fun createFromParcel(parcel: Parcel): PhotoFile {
            return PhotoFile(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readParcelable(PhotoFile::class.java.classLoader)!!,
                parcel.readLong(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<PhotoFile?> {
            return arrayOfNulls(size)
        }
    }
}
