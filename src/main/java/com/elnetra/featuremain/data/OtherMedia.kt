/*
 * A media entry in the ItemMedia family that keeps a formatOfFile on top of the fields MediaHeader
 * carries. It round-trips all seven fields through an Android Parcel.
 */
package com.elnetra.featuremain.data

import android.os.Parcel
import android.os.Parcelable

data class OtherMedia(
    override val name: String,
    override val pathFile: String,
    override val dateDelete: Long,
    override val dateDisplay: String,
    override val sizeFile: Long,
    override val mediaType: MediaType,
    val formatOfFile: FormatOfFile
) : ItemMedia() {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(pathFile)
        parcel.writeLong(dateDelete)
        parcel.writeString(dateDisplay)
        parcel.writeLong(sizeFile)
        // The two parcelables are written back to back, media type first. createFromParcel reads
        // them in the same order with the same class loader, so swapping them here would put the
        // format object into the mediaType slot.
        parcel.writeParcelable(mediaType, flags)
        parcel.writeParcelable(formatOfFile, flags)
    }

    companion object CREATOR : Parcelable.Creator<OtherMedia> {
        override fun createFromParcel(parcel: Parcel): OtherMedia {
            return OtherMedia(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readParcelable(OtherMedia::class.java.classLoader)!!,
                parcel.readParcelable(OtherMedia::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<OtherMedia?> {
            return arrayOfNulls(size)
        }
    }
}
