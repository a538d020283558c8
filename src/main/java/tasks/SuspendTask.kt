package tasks

import app.referrer.InstallSourceCallback
import com.android.installreferrer.api.InstallReferrerClient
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
            // Asks the store where the install came from; the answer comes to InstallSourceCallback.
            else -> {
                val helper = (target as BaseApp).installSourceHelper
                val client = InstallReferrerClient.newBuilder(helper.context).build()
                // Kept on the helper before connecting, so the callback can read from it and close it.
                helper.referrerClient = client
                client.startConnection(InstallSourceCallback(0, helper))
            }
        }
    }
}
