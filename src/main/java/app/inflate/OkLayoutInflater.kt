/*
 * Inflates layouts off the main thread and hands each resulting view to a callback on the main
 * thread. Construction reads the fragment's context and view lifecycle, so it must happen while
 * the fragment is attached and its view exists. Each inflate2 call launches a coroutine on a
 * default-dispatcher scope backed by a supervisor job, so one failed inflation does not cancel the
 * others. On ON_DESTROY that job is cancelled, which stops pending inflations and their callbacks.
 */
package app.inflate

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OkLayoutInflater(
    fragment: Fragment,
) : LifecycleEventObserver {

    /**
     * Lazy, so context, which is initialised below, is already set when the first inflation
     * creates the background inflater.
     */
    private val inflaterLazy = lazy { BackgroundInflater(context) }
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Default + job)

    private val context: Context = fragment.requireContext()

    init {
        val lifecycle = fragment.viewLifecycleOwner.lifecycle
            if (lifecycle != null) {
            lifecycle.addObserver(this)
        } else {
            android.util.Log.d(
                "OkLayoutInflater",
                "Current context does not seem to have a Lifecycle, make sure to call `cancel()` in your onDestroy or other appropriate lifecycle callback."
            )
        }
    }

    fun inflate2(
        @LayoutRes resId: Int,
        parent: ViewGroup?,
        callback: suspend (View) -> Unit
    ) {
        scope.launch {
            val view = inflateView(
                resId,
                parent
            )
            // Switching to Main lets the callback touch the view hierarchy safely.
            withContext(Dispatchers.Main) { callback(view) }
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Cancelling the supervisor job stops inflations still running, and coroutines
            // launched into this scope afterwards do not run.
            job.cancel()
            job.children.forEach { childJob ->
                childJob.cancel()
            }
        }
    }

    private suspend fun inflateView(
        @LayoutRes resId: Int,
        parent: ViewGroup?,
    ): View {
        // The view is inflated with attachToRoot false: parent only supplies layout params, and
        // the callback must add the view itself. Only a RuntimeException triggers the main-thread
        // fallback; other throwables escape the coroutine.
        return try {
            inflaterLazy.value.inflate(resId, parent, false)
        } catch (e: RuntimeException) {
            Log.e(
                "OkLayoutInflater",
                "The background thread failed to inflate. Inflation falls back to the main thread. Error message=${e.message}"
            )
            // Retry the inflation on the main thread
            withContext(Dispatchers.Main) { LayoutInflater.from(context).inflate(resId, parent, false) }
        }
    }

    companion object {
        const val NO_ID = 0
    }

}
