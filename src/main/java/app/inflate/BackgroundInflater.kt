package app.inflate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * A layout inflater of its own, for inflating off the main thread: the context's shared inflater
 * (and its factories) stays with the main thread.
 */
class BackgroundInflater(context: Context) {
    private val inflater: LayoutInflater = LayoutInflater.from(context).cloneInContext(context)

    fun inflate(@LayoutRes resId: Int, parent: ViewGroup?, attachToRoot: Boolean): View =
        inflater.inflate(resId, parent, attachToRoot)
}
