package com.elnetra.featuremain.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import app.util.isApkFile
import app.util.isArchiveFile
import app.util.isAudioFile
import app.util.isCodeFile
import app.util.isImageFile
import app.util.isPdfFile
import app.util.isPresentationFile
import app.util.isSpreadsheetFile
import app.util.isTextFile
import app.util.isVideoFile
import app.util.isWordFile
import com.elnetra.featuremain.R

/**
 * The format of a non-media file, told by its extension; detail screens show its icon.
 */
enum class FormatOfFile(@DrawableRes val iconRes: Int) : Parcelable {
    PDF(R.drawable.ic_format_pdf),
    WORD(R.drawable.ic_format_word),
    EXCEL(R.drawable.ic_format_excel),
    POWERPOINT(R.drawable.ic_format_powerpoint),
    TEXT(R.drawable.ic_format_text),
    CODE(R.drawable.ic_format_code),
    AUDIO(R.drawable.ic_format_audio),
    VIDEO(R.drawable.ic_format_video),
    IMAGE(R.drawable.ic_format_image),
    APK(R.drawable.ic_format_apk),
    ZIP(R.drawable.ic_format_zip),
    OTHER(R.drawable.ic_file_unknown);

    @get:DrawableRes
    val icon: Int get() = iconRes

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FormatOfFile> {
            override fun createFromParcel(source: Parcel): FormatOfFile = valueOf(source.readString()!!)

            override fun newArray(size: Int): Array<FormatOfFile?> = arrayOfNulls(size)
        }

        /**
         * The first check that matches wins, in the order below; a trashed copy's ".trash" or
         * ".(null)" suffix is to be taken off by the caller.
         */
        fun fromPath(path: String): FormatOfFile = when {
            path.isApkFile() -> APK
            path.isPdfFile() -> PDF
            path.isWordFile() -> WORD
            path.isSpreadsheetFile() -> EXCEL
            path.isPresentationFile() -> POWERPOINT
            path.isCodeFile() -> CODE
            path.isTextFile() -> TEXT
            path.isAudioFile() -> AUDIO
            path.isVideoFile() -> VIDEO
            path.isImageFile() -> IMAGE
            path.isArchiveFile() -> ZIP
            else -> OTHER
        }
    }
}
