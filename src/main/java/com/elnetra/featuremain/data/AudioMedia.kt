/*
 * Holds one audio item built on ItemMedia as a Parcelable data class, adding format, duration,
 * artist and album, stream details and a corruption flag to the shared fields. writeToParcel and
 * AudioMediaCreator share one fixed field order, and the nullable Int fields carry a presence flag
 * so that null survives the round trip; equals and hashCode come from the data class.
 */
package com.elnetra.featuremain.data

import android.os.Parcel
import android.os.Parcelable

data class AudioMedia(
    override val name: String,
    override val pathFile: String,
    override val dateDelete: Long,
    override val dateDisplay: String,
    override val sizeFile: Long,
    override val mediaType: MediaType,
    val formatOfFile: FormatOfFile,
    val duration: Long,
    val artist: String?,
    val album: String?,
    val bitrate: Int?,
    val channels: Int?,
    val corrupted: Boolean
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
        dest.writeLong(duration)
        dest.writeString(artist)
        dest.writeString(album)
        // A nullable Int has no direct Parcel form, so a 0 flag marks null and a 1 flag precedes
        // the value: a bitrate of 320 is written as 1 then 320.
        if (bitrate == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(bitrate)
        }
        if (channels == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(channels)
        }
        dest.writeInt(if (corrupted) 1 else 0)
    }

    class AudioMediaCreator : Parcelable.Creator<AudioMedia> {
        override fun createFromParcel(parcel: Parcel): AudioMedia {
            // Reads in the exact write order; for bitrate and channels the flag is read first and
            // the value only when the flag is nonzero, so a 0 flag consumes one Int and a 1 flag
            // consumes two.
            return AudioMedia(
                name = parcel.readString()!!,
                pathFile = parcel.readString()!!,
                dateDelete = parcel.readLong(),
                dateDisplay = parcel.readString()!!,
                sizeFile = parcel.readLong(),
                mediaType = parcel.readParcelable(AudioMedia::class.java.classLoader)!!,
                formatOfFile = parcel.readParcelable(AudioMedia::class.java.classLoader)!!,
                duration = parcel.readLong(),
                artist = parcel.readString(),
                album = parcel.readString(),
                bitrate = if (parcel.readInt() == 0) null else parcel.readInt(),
                channels = if (parcel.readInt() == 0) null else parcel.readInt(),
                corrupted = parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<AudioMedia?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AudioMedia> = AudioMediaCreator()
    }
}
