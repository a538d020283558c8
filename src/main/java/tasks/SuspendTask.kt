package tasks

import android.util.Log
import com.elnetra.base.BaseApp
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Start-up work that BaseApp launches off the main thread; [kind] picks the body, [target] is what
 * it works on. [completion] is unused (the block runs in the scope that launches it).
 */
class SuspendTask(
    private val kind: Int,
    private val completion: Continuation<Unit>?,
    private val target: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            else -> Log.i("AppStart", "start-up work for ${(target as BaseApp).packageName}")
        }
    }
}
