/*
 * Detects when this app's own process is flagged as not responding and passes the main thread's
 * stack on once for each distinct stack. reportAnr reads the activity manager's error-state list
 * and keeps entries for this uid in the not-responding state. It serializes the main looper
 * thread's frames into a JSON array string and compares it with lastStack to skip repeats. Any
 * throwable raised during the scan goes to a_2.a and is not rethrown.
 */
package app.diagnostics

import android.app.ActivityManager
import android.app.ActivityManager.ProcessErrorStateInfo
import android.os.Looper
import android.os.Process
import androidx.media3.ui.h0_2
import h9.c_2
import h9.i_2
import k9.a_2
import org.json.JSONArray
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

public object AnrReporter {
  /**
   * Holds the most recently reported stack JSON, so a hang whose main-thread stack is unchanged is
   * not reported twice.
   */
  public var lastStack: String = ""

  public val throttle: h0_2 = h0_2(6)

  public val executor: ScheduledExecutorService =
              Executors.newSingleThreadScheduledExecutor()

  public val myUid: Int = Process.myUid()

  @JvmStatic
  public fun reportAnr(activityManager: ActivityManager?): Unit {
    if (a_2.b(AnrReporter::class.java)) {
      return
    }
    activityManager ?: return
    try {
      val processes: List<ProcessErrorStateInfo> = activityManager.processesInErrorState ?:
                  return
      for (info: ProcessErrorStateInfo in processes) {
        // Condition 2 is ProcessErrorStateInfo.NOT_RESPONDING, so crashes and other apps'
        // processes are skipped.
        if (info.condition != 2 || info.uid != myUid) {
          continue
        }
        val thread: Thread = Looper.getMainLooper().thread
        val stackTrace = thread.stackTrace
        val array = JSONArray()
        for (element in stackTrace) {
          array.put(element.toString())
        }
        val stacktrace = array.toString()
        if (stacktrace == lastStack || !i_2.d(thread)) {
          continue
        }
        lastStack = stacktrace
        c_2.a(info.shortMsg, stacktrace).d()
      }
    } catch (e: Throwable) {
      a_2.a(AnrReporter::class.java, e)
    }
  }
}
