package handlers

import android.util.Log
import com.elnetra.base.whatsapp.service.WhatsAppNotificationListenerService
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Records each file that appears in WhatsApp's media folder as WhatsappMedia, and tells the user with
 * the media alert the first time a path is recorded. The Int is the id the compiled lambda group gave
 * this callback; it selects nothing.
 */
@Suppress("UNUSED_PARAMETER")
class MediaFileCallback(
    id: Int,
    private val service: WhatsAppNotificationListenerService,
) : suspend (File) -> Unit {
    override suspend fun invoke(file: File) {
        try {
            val recorded = withContext(Dispatchers.IO) {
                service.getMessageRepository().insertMedia(file.absolutePath, file.name)
            }
            if (recorded) {
                service.contextHolderProvider.get().showNotification(true, file.name, "com.whatsapp")
            }
        } catch (e: Exception) {
            Log.e("WhatsAppService", "Failed to record media file ${file.name}", e)
        }
    }
}
