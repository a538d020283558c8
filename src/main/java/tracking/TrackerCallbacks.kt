package tracking

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.trackerconfig.TrackerConfig
import draw.OnceDrawListener

/** Measures each activity from its creation to its first frame after it is resumed. */
class TrackerCallbacks(private val config: TrackerConfig) : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        config.tracker?.onScreenCreated(activity.javaClass.simpleName)
    }

    override fun onActivityResumed(activity: Activity) {
        val tracker = config.tracker ?: return
        val name = activity.javaClass.simpleName
        if (name !in tracker.startTimes) return
        val decor = activity.window.decorView
        decor.viewTreeObserver.addOnDrawListener(OnceDrawListener(decor) { tracker.onScreenRendered(name) })
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
