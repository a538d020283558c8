/*
 * Holds a video entry, adding duration and pixel size to the shared media fields, and flattens it
 * into a Parcel; CREATOR rebuilds it by reading the same fields in the same order.
 */
package com.elnetra.featuremain.data

import android.os.Parcel
import android.os.Parcelable

data class VideoMedia(
    override val name: String,
    override val pathFile: String,
    override val dateDelete: Long,
    override val dateDisplay: String,
    override val sizeFile: Long,
    override val mediaType: MediaType,
    val duration: Long,
    val width: Int,
    val height: Int,
) : ItemMedia(0) {

    /**
     * The write order is the parcel layout, so adding or reordering a field means changing
     * createFromParcel in step.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(pathFile)
        parcel.writeLong(dateDelete)
        parcel.writeString(dateDisplay)
        parcel.writeLong(sizeFile)
        parcel.writeParcelable(mediaType, flags)
        parcel.writeLong(duration)
        parcel.writeInt(width)
        parcel.writeInt(height)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoMedia> {
        override fun createFromParcel(parcel: Parcel): VideoMedia {
            // Each !! throws NullPointerException if a string or the media type reads back null.
            return VideoMedia(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readParcelable(VideoMedia::class.java.classLoader)!!,
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<VideoMedia?> {
            return arrayOfNulls(size)
        }
    }
}
