/*
 * Listens to activity lifecycles and, for each created activity, builds an ActivityCreatedAction
 * and runs it against the window's decor view through ViewAction. If the window has no decor view
 * yet, the run is deferred: a WindowCallbackWrapper is installed or reused on the window and the
 * action is queued there. The only state kept is the paused flag, which any activity's pause sets.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.view.ViewAction
import com.elnetra.base.BaseApp
import draw.WindowCallbackWrapper

class ActivityWindowHook(
    val app: BaseApp,
    val delayMillis: Long,
    val config: HookConfig,
) : Application.ActivityLifecycleCallbacks {
    /**
     * Shared by every activity this listener sees; nothing here ever resets it to false.
     */
    var paused = false

    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?,
    ) {
        val onDrawing =
            ActivityCreatedAction(
                hook = this,
                app = app,
                delayMillis = delayMillis,
                savedInstanceState = savedInstanceState,
                config = config,
                activity = activity,
            )
        val win = activity.window
        val restoration = ViewAction(2, onDrawing)
        val peekDecorView = win.peekDecorView()
        // Without a decor view yet, the action is queued on the wrapped window callback.
        if (peekDecorView == null) {
            // win.decorView is read only when the queued lambda runs, by which time the window has
            // a decor view to pass on.
            val factoryLambda = { restoration.invoke(win.decorView) }
            val callback = win.callback
            // An existing wrapper is reused so the same window never gets nested wrappers;
            // otherwise the original callback is wrapped and the wrapper becomes the window's
            // callback.
            val wrapper =
                callback as? WindowCallbackWrapper ?: WindowCallbackWrapper(callback).also {
                    win.callback = it
                }
            wrapper.addAction(factoryLambda)
        } else {
            restoration.invoke(peekDecorView)
        }
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
        paused = true
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle,
    ) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
