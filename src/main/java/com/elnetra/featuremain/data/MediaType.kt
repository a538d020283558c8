package com.elnetra.featuremain.data

import android.os.Parcel
import android.os.Parcelable

/**
 * The kind of a WhatsApp media item, and the filter tabs over them. id is what the view models
 * store and compare (the filter flow keeps the id, the lists map it back).
 */
sealed class MediaType(val id: Int) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Nothing to write: readParcelable finds the object through its class name.
    }

    data object All : MediaType(0) {
        @JvmField
        val CREATOR = SingletonCreator(this)
    }

    data object Image : MediaType(1) {
        @JvmField
        val CREATOR = SingletonCreator(this)
    }

    data object Video : MediaType(2) {
        @JvmField
        val CREATOR = SingletonCreator(this)
    }

    data object Audio : MediaType(3) {
        @JvmField
        val CREATOR = SingletonCreator(this)
    }

    data object Voice : MediaType(4) {
        @JvmField
        val CREATOR = SingletonCreator(this)
    }

    data object Document : MediaType(5) {
        @JvmField
        val CREATOR = SingletonCreator(this)
    }

    data object Sticker : MediaType(6) {
        @JvmField
        val CREATOR = SingletonCreator(this)
    }

    data object Gifs : MediaType(7) {
        @JvmField
        val CREATOR = SingletonCreator(this)
    }

    data object Other : MediaType(8) {
        @JvmField
        val CREATOR = SingletonCreator(this)
    }

    /** A date row above the media of one day. */
    data object Header : MediaType(9) {
        @JvmField
        val CREATOR = SingletonCreator(this)
    }
}
