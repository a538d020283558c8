/*
 * Keeps two lists of task queues, all queues and ready ones, plus wait flags, and exposes one
 * shared runner built at class load from a single-thread named factory. awaitTasks returns at once
 * when no queue is ready; otherwise it throws the exception from Exceptions.build(0, null), since
 * a non-empty ready list always yields a first element.
 */
package app.task.runner

import app.concurrent.NamedThreadFactory
import app.error.Exceptions
import app.util.Util
import com.google.android.gms.internal.ads.rd0
import java.util.logging.Logger

class TaskRunner(backend: rd0) {
    var maxQueueSize: Int = 10_000
    companion object {
        @JvmField
        val sharedRunner = TaskRunner(
            rd0(NamedThreadFactory(Util.namePrefix + " TaskRunner", 1))
        )

        init {
            Logger.getLogger(TaskRunner::class.java.name)
        }
    }
    /**
     * Set just before the monitor wait in awaitTasks and cleared in its finally block, so a caller
     * that finds it set breaks out instead of waiting too.
     */
    var isWaiting: Boolean = false
    var waitDeadline: Long = 0L
    val queues = ArrayList<TaskQueue>()
    val readyQueues = ArrayList<TaskQueue>()

    init {
        com.google.android.gms.internal.play_billing.h0_2(16, this)
    }

    fun awaitTasks() {
        val pattern = Util.pattern
        var now = 0L
        while (true) {
            // This is the same list object as readyQueues, not a copy, so later size reads see its
            // current contents.
            val ready = readyQueues
            if (ready.isEmpty()) {
                return
            }
            now = System.nanoTime()
            val iterator = ready.iterator()
            if (iterator.hasNext()) {
                iterator.next()
                throw Exceptions.build(0, null)
            }
            if (isWaiting) {
                break
            }
            isWaiting = true
            waitDeadline = now + Long.MAX_VALUE
            try {
                // Long.MAX_VALUE nanoseconds split into milliseconds and remaining nanoseconds.
                (this as Object).wait(9223372036854L, 775807)
            } catch (ignored: InterruptedException) {
                val busy = queues
                val lastBusy = busy.size - 1
                if (-1 < lastBusy) {
                    busy[lastBusy]
                    throw NullPointerException()
                }
                val lastReady = ready.size - 1
                if (-1 < lastReady) {
                    ready[lastReady]
                    throw NullPointerException()
                }
            } finally {
                isWaiting = false
            }
        }
        if (Long.MAX_VALUE < waitDeadline - now) {
            (this as Object).notify()
        }
    }
}
