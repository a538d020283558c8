/*
 * Runs the callback on the first draw pass only and ignores every later draw.
 */
package draw

import android.view.View
import android.view.ViewTreeObserver

class OnceDrawListener(
    private val view: View,
    private val callback: () -> Unit
) : ViewTreeObserver.OnDrawListener {
    private var drawn: Boolean = false
    private val observer: ViewTreeObserver = view.viewTreeObserver
    override fun onDraw() {
        if (drawn) return
        this.drawn = true
        callback()
        // Removal is posted because an OnDrawListener may not be removed while onDraw is running.
        view.post {
            view.viewTreeObserver.removeOnDrawListener(this)
        }
    }

}
