package listeners

import android.app.Activity
import android.util.Log
import app.lifecycle.HookConfig

/** Writes the app's start-up time to the log, where the start-up measurements are read. */
class StartupListener : HookConfig {
    override fun onFirstFrame(activity: Activity, startupMillis: Long, restored: Boolean) {
        val kind = if (restored) "warm" else "cold"
        Log.d("PerfSuite", "$kind start of ${activity.javaClass.simpleName} = ${startupMillis}ms")
    }

    companion object {
        val instance = StartupListener()
    }
}
