package app.pellemex

import com.elnetra.base.whatsapp.service.WhatsAppNotificationListenerService
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The service's housekeeping step, run when it is created and on every start command: it trims the
 * per-chat caches of the notification windows. Kind 6 is the only kind this app builds; the completion
 * slot of the compiled-lambda shape is always null.
 */
@Suppress("UNUSED_PARAMETER")
class ServiceTaskContinuation(
    kind: Int,
    completion: Continuation<*>?,
    private val service: WhatsAppNotificationListenerService,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        service.trimConversationCaches()
    }
}
