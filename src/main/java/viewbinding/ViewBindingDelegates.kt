package viewbinding

import android.app.Activity
import android.view.View
import androidx.annotation.IdRes
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KFunction1
import kotlin.reflect.KProperty

/**
 * View binding delegates. A fragment's binding is made from its view on first read and dropped when
 * that view is destroyed, so a recreated view gets a fresh one; an activity's is made once.
 */
class FragmentViewBinding<F : Fragment, T : ViewBinding>(private val factory: (F) -> T) : ReadOnlyProperty<F, T> {
    private var binding: T? = null

    override fun getValue(thisRef: F, property: KProperty<*>): T {
        binding?.let { return it }
        // Throws before onCreateView and after onDestroyView: there is no view to bind then.
        val lifecycle = thisRef.viewLifecycleOwner.lifecycle
        val created = factory(thisRef)
        if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
            binding = created
            lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    binding = null
                }
            })
        }
        return created
    }
}

class ActivityViewBinding<A : Activity, T : ViewBinding>(private val factory: (A) -> T) : ReadOnlyProperty<A, T> {
    private var binding: T? = null

    override fun getValue(thisRef: A, property: KProperty<*>): T =
        binding ?: factory(thisRef).also { binding = it }
}

/** A fragment's (or dialog fragment's) binding over its whole view: `by viewBinding(XBinding::bind)`. */
fun <T : ViewBinding> viewBinding(bind: KFunction1<View, T>): ReadOnlyProperty<Fragment, T> =
    FragmentViewBinding { fragment: Fragment -> bind(fragment.requireView()) }

/** An activity's binding, made by [factory] from the activity (bind to a view of its content, or inflate). */
fun <A : Activity, T : ViewBinding> viewBinding(factory: (A) -> T): ReadOnlyProperty<A, T> = ActivityViewBinding(factory)

/** An activity's binding over the view [rootId] of the content its constructor's layout set. */
fun <T : ViewBinding> viewBinding(bind: (View) -> T, @IdRes rootId: Int): ReadOnlyProperty<Activity, T> =
    ActivityViewBinding { activity: Activity -> bind(ActivityCompat.requireViewById<View>(activity, rootId)) }
