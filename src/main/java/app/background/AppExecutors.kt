package app.background

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The executors the list adapters hand their work to: list diffs and file reads on [diskIO], results
 * back on [mainThread]. One set for the whole app.
 */
object AppExecutors {
    private val diskIO: Executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val mainThread = Executor { mainHandler.post(it) }

    fun diskIO(): Executor = diskIO

    fun mainThread(): Executor = mainThread
}
