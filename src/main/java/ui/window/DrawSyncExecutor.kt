package ui.window

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.ComponentActivity
import com.mbridge.msdk.config.component.style.a_2
import java.util.concurrent.Executor

/**
 * An [Executor] that runs submitted work on the next draw of the activity's window.
 */
class DrawSyncExecutor(val activity: ComponentActivity) :
    ViewTreeObserver.OnDrawListener,
    Runnable,
    Executor {

    var pendingRunnable: Runnable? = null
    var registered = false
    /**
     * Fixed once at construction: 10 * 1000 = 10,000 ms of uptime after this executor is created,
     * not after the last execute call.
     */
    val deadline = SystemClock.uptimeMillis() + 10 * 1000 // Stop listening for draws once 10 seconds have passed without work

    fun attachToView(view: View) {
        // Guarded so repeated calls add the listener only once while registered is true.
        if (!registered) {
            registered = true
            view.viewTreeObserver.addOnDrawListener(this)
        }
    }

    override fun execute(runnable: Runnable) {
        // Only one runnable is held, so a second execute before the next draw replaces the first.
        pendingRunnable = runnable
        val view = activity.window.decorView
        if (registered) {
            // onDraw is only called when a traversal happens, so request one: invalidate()
            // directly on the main thread, postInvalidate() from any other thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                view.invalidate()
            } else {
                view.postInvalidate()
            }
        } else {
            // Not listening for draws yet; defer to the next animation frame.
            view.postOnAnimation(a_2(8, this))
        }
    }

    override fun onDraw() {
        // Runs the pending work during the draw traversal.
        pendingRunnable?.run {
            run()
            pendingRunnable = null
            // registered is cleared before the removal runs, so an execute arriving in between
            // takes the postOnAnimation path.
            if (activity.g_3.value.b()) {
                registered = false
                // we add the Runnable to the bottom of the message queue so the pending frame gets
                // flush before it unregister itself.
                activity.window.decorView.post(this@DrawSyncExecutor)
            }
        } ?: run {
            // No work arrived before the deadline. Stop listening for draws
            if (SystemClock.uptimeMillis() > deadline) {
                registered = false
                activity.window.decorView.post(this@DrawSyncExecutor)
            }
        }
    }

    override fun run() {
        // Called after onDraw has returned in order to unregister itself from the
        // ViewTreeObserver.
        activity.window.decorView.viewTreeObserver.removeOnDrawListener(this)
    }
}
