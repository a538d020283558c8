package app.lifecycle

import android.app.Activity
import android.os.Bundle
import android.os.SystemClock
import com.elnetra.base.BaseApp
import java.util.Collections
import java.util.WeakHashMap

/**
 * Runs at the first frame of an activity that [hook] saw created. The first one to run reports the
 * start-up time (from [delayMillis], the process start in uptime) and unhooks, so it is reported
 * once. A pause before that frame means the user left: that start is not reported.
 */
class ActivityCreatedAction(
    val hook: ActivityWindowHook,
    val app: BaseApp,
    val delayMillis: Long,
    val savedInstanceState: Bundle?,
    val config: HookConfig,
    val activity: Activity,
) : Runnable {
    override fun run() {
        if (!reportedHooks.add(hook)) return
        app.unregisterActivityLifecycleCallbacks(hook)
        if (hook.paused) return
        config.onFirstFrame(activity, SystemClock.uptimeMillis() - delayMillis, savedInstanceState != null)
    }

    private companion object {
        /** Hooks that have reported already: one report per hook, however many actions it queued. */
        val reportedHooks: MutableSet<ActivityWindowHook> = Collections.newSetFromMap(WeakHashMap())
    }
}
