/*
 * A media header in the ItemMedia family that writes its six fields to an Android Parcel and
 * rebuilds them through CREATOR. createFromParcel must read the fields in exactly the order
 * writeToParcel writes them.
 */
package com.elnetra.featuremain.data

import android.os.Parcel
import android.os.Parcelable

data class MediaHeader(
    override val name: String,
    override val pathFile: String,
    override val dateDelete: Long,
    override val dateDisplay: String,
    override val sizeFile: Long,
    override val mediaType: MediaType
) : ItemMedia() {

    override fun describeContents(): Int = 0

    /**
     * Writes the strings, the longs and the media type in constructor order, so the positional
     * reads in createFromParcel line up field for field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(pathFile)
        parcel.writeLong(dateDelete)
        parcel.writeString(dateDisplay)
        parcel.writeLong(sizeFile)
        parcel.writeParcelable(mediaType, flags)
    }

    companion object CREATOR : Parcelable.Creator<MediaHeader> {
        /**
         * Each !! turns a null string or parcelable read into a NullPointerException instead of a
         * half-built header.
         */
        override fun createFromParcel(parcel: Parcel): MediaHeader {
            return MediaHeader(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readParcelable(MediaHeader::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<MediaHeader?> {
            return arrayOfNulls(size)
        }
    }
}
