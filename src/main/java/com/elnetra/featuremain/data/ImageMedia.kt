/*
 * Holds one image item built on ItemMedia as a Parcelable data class with an optional
 * thumbnailPath. A secondary constructor fills in the image media type and no thumbnail, while
 * writeToParcel and ImageMediaCreator exchange all seven fields in one fixed order.
 */
package com.elnetra.featuremain.data

import android.os.Parcel
import android.os.Parcelable

data class ImageMedia(
    override val name: String,
    override val pathFile: String,
    override val dateDelete: Long,
    override val dateDisplay: String,
    override val sizeFile: Long,
    override val mediaType: MediaType,
    val thumbnailPath: String?
) : ItemMedia() {
    /**
     * Sets mediaType to MediaType.Image and thumbnailPath to null, so callers that have only the
     * five basic values get an image item with no thumbnail.
     */
    constructor(
        name: String,
        pathFile: String,
        dateDelete: Long,
        dateDisplay: String,
        sizeFile: Long
    ) : this(
        name = name,
        pathFile = pathFile,
        dateDelete = dateDelete,
        dateDisplay = dateDisplay,
        sizeFile = sizeFile,
        mediaType = MediaType.Image,
        null
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(pathFile)
        dest.writeLong(dateDelete)
        dest.writeString(dateDisplay)
        dest.writeLong(sizeFile)
        dest.writeParcelable(mediaType, flags)
        // writeString accepts null and readString returns it, so a missing thumbnailPath
        // round-trips without a separate flag.
        dest.writeString(thumbnailPath)
    }

    class ImageMediaCreator : Parcelable.Creator<ImageMedia> {
        override fun createFromParcel(parcel: Parcel): ImageMedia {
            // The arguments must keep the order of writeToParcel, since each read takes the next
            // slot.
            return ImageMedia(
                name = parcel.readString()!!,
                pathFile = parcel.readString()!!,
                dateDelete = parcel.readLong(),
                dateDisplay = parcel.readString()!!,
                sizeFile = parcel.readLong(),
                mediaType = parcel.readParcelable(ImageMedia::class.java.classLoader)!!,
                thumbnailPath = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ImageMedia?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageMedia> = ImageMediaCreator()
    }
}
