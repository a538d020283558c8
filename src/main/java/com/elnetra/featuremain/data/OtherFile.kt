/*
 * A file entry in the ItemFile family that also carries a formatOfFile and round-trips all ten
 * fields through an Android Parcel. The short constructor fills in the fields callers do not
 * supply. writeToParcel and createFromParcel share one fixed field order, and the two must stay in
 * step.
 */
package com.elnetra.featuremain.data

import android.os.Parcel
import android.os.Parcelable

data class OtherFile(
    override val name: String,
    override val pathFile: String,
    override val dateCreate: Long,
    override val dateDisplay: String,
    override val sizeFile: Long,
    override val isHiddenOrNoExtension: Boolean,
    override val fileType: FileType,
    override val duration: Long,
    override val isThumbnail: Boolean,
    val formatOfFile: FormatOfFile
) : ItemFile() {
    /**
     * Sets fileType to OtherType.DEFAULT, duration to 0 and isThumbnail to false, so callers pass
     * only the file metadata and its format.
     */
    constructor(
        name: String,
        pathFile: String,
        dateCreate: Long,
        dateDisplay: String,
        sizeFile: Long,
        isHiddenOrNoExtension: Boolean,
        formatOfFile: FormatOfFile
    ) : this(
        name,
        pathFile,
        dateCreate,
        dateDisplay,
        sizeFile,
        isHiddenOrNoExtension,
        OtherType.DEFAULT,
        0,
        false,
        formatOfFile
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(pathFile)
        parcel.writeLong(dateCreate)
        parcel.writeString(dateDisplay)
        parcel.writeLong(sizeFile)
        // The flag is written as 1 or 0, and createFromParcel turns it back into a Boolean with !=
        // 0.
        parcel.writeInt(if (isHiddenOrNoExtension) 1 else 0)
        parcel.writeParcelable(fileType, flags)
        parcel.writeLong(duration)
        parcel.writeInt(if (isThumbnail) 1 else 0)
        // formatOfFile is written last, after duration and isThumbnail. A new field must be added
        // to the read list below at the same position.
        parcel.writeParcelable(formatOfFile, flags)
    }

    companion object CREATOR : Parcelable.Creator<OtherFile> {
        override fun createFromParcel(parcel: Parcel): OtherFile {
            return OtherFile(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readParcelable(OtherFile::class.java.classLoader)!!,
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readParcelable(OtherFile::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<OtherFile?> {
            return arrayOfNulls(size)
        }
    }
}
