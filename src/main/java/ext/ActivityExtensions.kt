package ext

import android.app.Activity
import android.util.Log
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Immersive mode: the status and navigation bars are hidden and come back for a while on a swipe
 * from the edge. The screens call it again on every focus change, since dialogs bring them back.
 */
fun Activity.hideSystemUi() {
    WindowCompat.setDecorFitsSystemWindows(window, false)
    WindowInsetsControllerCompat(window, window.decorView).apply {
        hide(WindowInsetsCompat.Type.systemBars())
        systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}

/**
 * Runs [block] in the owner's lifecycle scope, so it is cancelled when the owner is destroyed. A
 * failure is logged and goes no further: a screen step must not take the app down.
 */
fun LifecycleOwner.launchWithLifecycle(block: suspend CoroutineScope.() -> Unit): Job =
    lifecycleScope.launch {
        try {
            block()
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e("launchWithLifecycle", "step failed", e)
        }
    }

/** The content is laid out under the status and navigation bars (the intro's full-screen pages). */
fun Activity.enableFullScreen() {
    WindowCompat.setDecorFitsSystemWindows(window, false)
}
