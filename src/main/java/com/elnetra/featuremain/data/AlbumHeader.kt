/*
 * Holds one header entry built on ItemFile as a Parcelable value that can cross an Android Parcel
 * and be compared field by field. writeToParcel flattens the eleven constructor values in one
 * fixed order, and AlbumHeaderCreator reads them back in that same order, which is the only link
 * between the two. As a plain class rather than a data class, its equals, hashCode and toString
 * are written by hand, so each must be updated whenever a property is added.
 */
package com.elnetra.featuremain.data

import android.os.Parcel
import android.os.Parcelable

class AlbumHeader(
    override val name: String,
    override val pathFile: String,
    override val dateCreate: Long = 0L,
    override val dateDisplay: String,
    override val sizeFile: Long = 0L,
    override val isHiddenOrNoExtension: Boolean = false,
    override val fileType: FileType = OtherType,
    override val duration: Long = 0L,
    override val isThumbnail: Boolean = false,
    val groupId: Int = 0,
    val formatOfFile: FormatOfFile
) : ItemFile() {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(pathFile)
        dest.writeLong(dateCreate)
        dest.writeString(dateDisplay)
        dest.writeLong(sizeFile)
        // Booleans travel as an Int, 1 or 0, and createFromParcel turns them back into Boolean
        // with readInt() != 0.
        dest.writeInt(if (isHiddenOrNoExtension) 1 else 0)
        dest.writeParcelable(fileType, flags)
        dest.writeLong(duration)
        dest.writeInt(if (isThumbnail) 1 else 0)
        dest.writeInt(groupId)
        dest.writeParcelable(formatOfFile, flags)
    }

    class AlbumHeaderCreator : Parcelable.Creator<AlbumHeader> {
        override fun createFromParcel(parcel: Parcel): AlbumHeader {
            // Kotlin evaluates these arguments in the order written, so they must mirror
            // writeToParcel exactly; swapping dateCreate and sizeFile would still compile yet
            // silently mix the two longs. readString()!! throws if a string slot holds null.
            return AlbumHeader(
                name = parcel.readString()!!,
                pathFile = parcel.readString()!!,
                dateCreate = parcel.readLong(),
                dateDisplay = parcel.readString()!!,
                sizeFile = parcel.readLong(),
                isHiddenOrNoExtension = parcel.readInt() != 0,
                fileType = parcel.readParcelable(AlbumHeader::class.java.classLoader)!!,
                duration = parcel.readLong(),
                isThumbnail = parcel.readInt() != 0,
                groupId = parcel.readInt(),
                formatOfFile = parcel.readParcelable(AlbumHeader::class.java.classLoader)!!,
            )
        }

        override fun newArray(size: Int): Array<AlbumHeader?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // All eleven fields take part, so two headers that share pathFile but have groupId 0 and 3
        // are unequal.
        if (other !is AlbumHeader) return false

        if (name != other.name) return false
        if (pathFile != other.pathFile) return false
        if (dateCreate != other.dateCreate) return false
        if (dateDisplay != other.dateDisplay) return false
        if (sizeFile != other.sizeFile) return false
        if (isHiddenOrNoExtension != other.isHiddenOrNoExtension) return false
        if (fileType != other.fileType) return false
        if (duration != other.duration) return false
        if (isThumbnail != other.isThumbnail) return false
        if (groupId != other.groupId) return false
        if (formatOfFile != other.formatOfFile) return false

        return true
    }

    /**
     * Folds the same fields as equals with factor 31, so equal headers hash alike; groupId is
     * already an Int and is added as is.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + pathFile.hashCode()
        result = 31 * result + dateCreate.hashCode()
        result = 31 * result + dateDisplay.hashCode()
        result = 31 * result + sizeFile.hashCode()
        result = 31 * result + isHiddenOrNoExtension.hashCode()
        result = 31 * result + fileType.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + isThumbnail.hashCode()
        result = 31 * result + groupId
        result = 31 * result + formatOfFile.hashCode()
        return result
    }

    override fun toString(): String {
        return "AlbumHeader(name=$name, pathFile=$pathFile, dateCreate=$dateCreate, dateDisplay=$dateDisplay, sizeFile=$sizeFile, isHiddenOrNoExtension=$isHiddenOrNoExtension, fileType=$fileType, duration=$duration, isThumbnail=$isThumbnail, groupId=$groupId, formatOfFile=$formatOfFile)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AlbumHeader> = AlbumHeaderCreator()
    }
}
