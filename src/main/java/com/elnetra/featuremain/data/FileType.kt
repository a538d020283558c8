package com.elnetra.featuremain.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import com.elnetra.featuremain.R

/**
 * What a scan looks for. Each kind is one object, so screens compare with `==`, `is` and `when`;
 * an argument bundle carries it as a Parcelable whose class name is the whole value.
 */
sealed class FileType(val eventName: String, @DrawableRes private val iconRes: Int) : Parcelable {

    @DrawableRes
    fun icon(): Int = iconRes

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Nothing to write: readParcelable finds the object through its class name.
    }
}

data object PhotoType : FileType("photo_", R.drawable.ic_format_image) {
    val DEFAULT: FileType get() = this

    @JvmField
    val CREATOR = SingletonCreator(this)
}

data object VideoType : FileType("video_", R.drawable.ic_format_video) {
    val DEFAULT: FileType get() = this

    @JvmField
    val CREATOR = SingletonCreator(this)
}

data object OtherType : FileType("other_", R.drawable.ic_file_unknown) {
    val DEFAULT: FileType get() = this

    @JvmField
    val CREATOR = SingletonCreator(this)
}

/** Photos, videos and other files in one scan. */
data object AllFile : FileType("all_", R.drawable.ic_file_unknown) {
    @JvmField
    val CREATOR = SingletonCreator(this)
}
