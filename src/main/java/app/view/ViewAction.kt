package app.view

import android.view.View
import draw.OnceDrawListener

/**
 * Given a view, waits for its first frame and then runs [action] ahead of anything else queued on
 * the main thread. [kind] names that body; it is the only one there is.
 */
class ViewAction(val kind: Int, private val action: Runnable) : (View) -> Unit {
    override fun invoke(view: View) {
        view.viewTreeObserver.addOnDrawListener(
            OnceDrawListener(view) { view.handler.postAtFrontOfQueue(action) }
        )
    }
}
