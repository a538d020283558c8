package app.tracking

import android.os.SystemClock
import android.util.Log
import app.trackersource.TrackerSource

/**
 * Time to first render of each screen: the time from its creation to its first frame, in the log
 * ("PerfSuite"). A screen drawn without a recorded start logs nothing.
 */
class EventTracker(val source: TrackerSource) {
    val startTimes = HashMap<String, Long>()

    fun onScreenCreated(name: String) {
        startTimes[name] = SystemClock.uptimeMillis()
    }

    fun onScreenRendered(name: String) {
        val start = startTimes.remove(name) ?: return
        Log.d("PerfSuite", "$name - TTFR = ${SystemClock.uptimeMillis() - start}ms")
    }
}
