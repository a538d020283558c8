package callbacks

import android.app.Activity
import android.app.Application
import android.os.Bundle
import listeners.LifecycleListener

/** Hands the activity starts and stops of the whole app to [listener]. */
class ListenerCallbacks(private val listener: LifecycleListener) : Application.ActivityLifecycleCallbacks {
    override fun onActivityStarted(activity: Activity) = listener.onActivityStarted()
    override fun onActivityStopped(activity: Activity) = listener.onActivityStopped()
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
