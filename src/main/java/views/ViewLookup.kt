package views

import android.view.View
import androidx.viewbinding.ViewBindings

/** Finds a view by id below [root], as view bindings do; null when the layout lacks it. */
object ViewLookup {
    @JvmStatic
    fun findChildById(id: Int, root: View): View? = ViewBindings.findChildViewById(root, id)
}
