package app.delegate

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A value (an adapter, typically) that lives as long as an activity: it is dropped when the
 * activity is destroyed, so nothing keeps its views alive; reading it before it is set throws.
 * (Fragments use app.util.AutoClearedValue, which follows the fragment's view.)
 */
class AutoClearedValue<T : Any>(owner: LifecycleOwner) : ReadWriteProperty<Any, T> {
    private var value: T? = null

    init {
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                value = null
            }
        })
    }

    override fun getValue(thisRef: Any, property: KProperty<*>): T =
        value ?: throw IllegalStateException("${property.name} is read before it is set or after the screen is gone")

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        this.value = value
    }
}

fun <T : Any> LifecycleOwner.autoCleared(): AutoClearedValue<T> = AutoClearedValue(this)
