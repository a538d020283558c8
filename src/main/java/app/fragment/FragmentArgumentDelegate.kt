/*
 * Stores a fragment property in its arguments Bundle under the property's name and reads it back
 * from there. Assigning a value creates the Bundle if there is none.
 */
package app.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import java.io.Serializable
import kotlin.reflect.KProperty

class FragmentArgumentDelegate<T : Any> {

    operator fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // If there are no arguments or no value for the key, this ends in an
        // IllegalStateException.
        return thisRef.arguments?.get(property.name) as? T
            ?: error("Property ${property.name} could not be read")
    }

    operator fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        // A new Bundle is attached through setArguments, so later reads find it.
        val bundle = thisRef.arguments ?: Bundle().also(thisRef::setArguments)
        val key = property.name

        // String is checked before CharSequence, and Parcelable before Serializable, so those
        // types use the more specific put. Unlisted types fail.
        when (value) {
            is Boolean -> bundle.putBoolean(key, value)
            is String -> bundle.putString(key, value)
            is Int -> bundle.putInt(key, value)
            is Short -> bundle.putShort(key, value)
            is Long -> bundle.putLong(key, value)
            is Byte -> bundle.putByte(key, value)
            is ByteArray -> bundle.putByteArray(key, value)
            is Char -> bundle.putChar(key, value)
            is CharArray -> bundle.putCharArray(key, value)
            is CharSequence -> bundle.putCharSequence(key, value)
            is Float -> bundle.putFloat(key, value)
            is Bundle -> bundle.putBundle(key, value)
            is Parcelable -> bundle.putParcelable(key, value)
            is Serializable -> bundle.putSerializable(key, value)
            else -> error("Type of property $key is not supported")
        }
    }
}
