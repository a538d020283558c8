package app.consent

import com.google.android.gms.ads.initialization.InitializationStatus
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The work AdInitListener hands to the IO dispatcher: log each adapter's start-up state and
 * announce that the SDK is ready. [startTime] is when initialisation began; the completion
 * argument of the compiled form is not needed.
 */
class AdInitStatusTask(
    private val startTime: Long,
    private val status: InitializationStatus,
    private val manager: AdmobManager,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = adapterStatusLogCoroutine(startTime, status, manager)
}
