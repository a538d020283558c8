/*
 * Holds one document item built on ItemMedia as a Parcelable data class that adds only
 * formatOfFile to the shared fields. writeToParcel writes the seven values in a fixed order, and
 * DocumentMediaCreator reads them in that same order, using this class's loader to rebuild the two
 * nested Parcelables.
 */
package com.elnetra.featuremain.data

import android.os.Parcel
import android.os.Parcelable

data class DocumentMedia(
    override val name: String,
    override val pathFile: String,
    override val dateDelete: Long,
    override val dateDisplay: String,
    override val sizeFile: Long,
    override val mediaType: MediaType,
    val formatOfFile: FormatOfFile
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
        dest.writeParcelable(mediaType, flags)
        dest.writeParcelable(formatOfFile, flags)
    }

    class DocumentMediaCreator : Parcelable.Creator<DocumentMedia> {
        override fun createFromParcel(parcel: Parcel): DocumentMedia {
            // Any change to the field order in writeToParcel must be repeated here; readString()!!
            // throws if a string slot holds null.
            return DocumentMedia(
                name = parcel.readString()!!,
                pathFile = parcel.readString()!!,
                dateDelete = parcel.readLong(),
                dateDisplay = parcel.readString()!!,
                sizeFile = parcel.readLong(),
                mediaType = parcel.readParcelable(DocumentMedia::class.java.classLoader)!!,
                formatOfFile = parcel.readParcelable(DocumentMedia::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<DocumentMedia?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DocumentMedia> = DocumentMediaCreator()
    }
}
