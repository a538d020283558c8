/*
 * Holds an ItemMedia entry that carries only the six shared fields, as a Parcelable data class.
 * writeToParcel and EmptyMediaCreator exchange those fields in one fixed order, and equals and
 * hashCode come from the data class.
 */
package com.elnetra.featuremain.data

import android.os.Parcel
import android.os.Parcelable

data class EmptyMedia(
    override val name: String,
    override val pathFile: String,
    override val dateDelete: Long,
    override val dateDisplay: String,
    override val sizeFile: Long,
    override val mediaType: MediaType
) : ItemMedia() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(pathFile)
        dest.writeLong(dateDelete)
        dest.writeString(dateDisplay)
        dest.writeLong(sizeFile)
        // mediaType is written as a nested Parcelable, so the reader needs a class loader to
        // rebuild it.
        dest.writeParcelable(mediaType, flags)
    }

    class EmptyMediaCreator : Parcelable.Creator<EmptyMedia> {
        override fun createFromParcel(parcel: Parcel): EmptyMedia {
            // Reads back in the write order; reordering either side shifts every later field.
            return EmptyMedia(
                name = parcel.readString()!!,
                pathFile = parcel.readString()!!,
                dateDelete = parcel.readLong(),
                dateDisplay = parcel.readString()!!,
                sizeFile = parcel.readLong(),
                mediaType = parcel.readParcelable(EmptyMedia::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<EmptyMedia?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EmptyMedia> = EmptyMediaCreator()
    }
}
