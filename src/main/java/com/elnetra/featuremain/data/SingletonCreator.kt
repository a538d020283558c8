package com.elnetra.featuremain.data

import android.os.Parcel
import android.os.Parcelable

/** Hands back the one instance of an object type when a parcel is read. */
class SingletonCreator<T : Any>(private val instance: T) : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel): T = instance

    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T?> =
        java.lang.reflect.Array.newInstance(instance.javaClass, size) as Array<T?>
}
