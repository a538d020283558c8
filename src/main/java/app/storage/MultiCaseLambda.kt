/*
 * A zero-argument function chosen by kind. It opens named SharedPreferences, resolves a
 * preferences file, posts an action to the front of a view's queue, or logs the time since a
 * tracked event started.
 */
package app.storage

import android.content.Context
import android.os.SystemClock
import android.util.Log
import android.view.View
import androidx.dynamicanimation.animation.a_2
import app.lifecycle.ActivityCreatedAction
import datastore.StoreFiles
import java.util.HashMap
import metrics.EventTracker
import preferences.PreferenceStore
import tracking.TrackerConfig

class MultiCaseLambda(val kind: Int, val first: Any?, val second: Any?) : () -> Any? {
    override fun invoke(): Any? =
        when (kind) {
            0 -> (first as Context).getSharedPreferences(second as String, Context.MODE_PRIVATE)
            // The file name is the store's name with ".preferences_pb" appended, so "settings"
            // gives "settings.preferences_pb".
            1 -> StoreFiles.fileFor(first as Context, (second as PreferenceStore).name + ".preferences_pb")
            // postAtFrontOfQueue runs the action before any messages already waiting on the view's
            // handler.
            2 -> {
                (first as View).handler.postAtFrontOfQueue(a_2(15, second as ActivityCreatedAction))
                Unit
            }
            else -> {
                (first as TrackerConfig).let { config ->
                    val eventName = second as String
                    (config.tracker as EventTracker).let {
                        (it.startTimes as HashMap<*, *>)[eventName]?.let { startTimeMillis ->
                            SystemClock.uptimeMillis() - startTimeMillis as Long
                        }?.let {
                            // The log line appears only when a start time was recorded for the
                            // event name; for example, a start at 1000 and a current uptime of
                            // 1250 logs 250ms.
                            Log.d("PerfSuite", "$eventName - TTFR = ${it}ms")
                        }
                    }
                }
                Unit
            }
        }
}
