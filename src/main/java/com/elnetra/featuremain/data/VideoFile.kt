/*
 * A video entry in the ItemFile family that adds width and height to the shared file fields and
 * round-trips all eleven through an Android Parcel. The short constructor takes the duration and
 * both dimensions from the caller and fixes the rest. writeToParcel and createFromParcel must keep
 * the same field order.
 */
package com.elnetra.featuremain.data

import android.os.Parcel
import android.os.Parcelable

data class VideoFile(
    override val name: String,
    override val pathFile: String,
    override val dateCreate: Long,
    override val dateDisplay: String,
    override val sizeFile: Long,
    override val isHiddenOrNoExtension: Boolean,
    override val fileType: FileType,
    override val isThumbnail: Boolean,
    override val duration: Long,
    val width: Int,
    val height: Int,
) : ItemFile() {

    /**
     * Sets fileType to VideoType.DEFAULT and isThumbnail to false. Unlike the photo and other-file
     * constructors, the caller supplies the duration here.
     */
    constructor(
        name: String,
        pathFile: String,
        dateCreate: Long,
        dateDisplay: String,
        sizeFile: Long,
        isHiddenOrNoExtension: Boolean,
        duration: Long,
        width: Int,
        height:Int
    ) : this(
        name,
        pathFile,
        dateCreate,
        dateDisplay,
        sizeFile,
        isHiddenOrNoExtension,
        VideoType.DEFAULT,
        false,
        duration,
        width,
        height

    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(pathFile)
        parcel.writeLong(dateCreate)
        parcel.writeString(dateDisplay)
        parcel.writeLong(sizeFile)
        parcel.writeInt(if (isHiddenOrNoExtension) 1 else 0)
        parcel.writeParcelable(fileType, flags)
        // In this class isThumbnail goes before duration, matching the primary constructor's
        // parameter order, and createFromParcel reads them in the same sequence.
        parcel.writeInt(if (isThumbnail) 1 else 0)
        parcel.writeLong(duration)
        // Width and height are the last two ints. Reading them in reverse would swap the
        // dimensions without any error, since both are plain Ints.
        parcel.writeInt(width)
        parcel.writeInt(height)
    }

    companion object CREATOR : Parcelable.Creator<VideoFile> {
        override fun createFromParcel(parcel: Parcel): VideoFile {
            return VideoFile(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readParcelable(VideoFile::class.java.classLoader)!!,
                parcel.readInt() != 0,
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<VideoFile?> {
            return arrayOfNulls(size)
        }
    }
}
