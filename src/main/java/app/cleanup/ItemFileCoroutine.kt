package app.cleanup

import android.graphics.Bitmap
import android.service.notification.StatusBarNotification
import com.elnetra.base.whatsapp.service.WhatsAppNotificationListenerService
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Saves the avatar of a chat's notification (its large icon, or a letter avatar of the chat's name)
 * as a PNG named by the picture's hash, so each picture is written once, and returns its path for the
 * stored message. The completion slot of the compiled-lambda shape is always null and the trailing Int
 * is the lambda group's id; neither is used.
 */
@Suppress("UNUSED_PARAMETER")
class ItemFileCoroutine(
    private val service: WhatsAppNotificationListenerService,
    private val conversationTitle: String,
    private val statusBarNotification: StatusBarNotification,
    completion: Continuation<*>?,
    id: Int,
) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String {
        val avatar = WhatsAppNotificationListenerService.getNotificationIcon(service, statusBarNotification, conversationTitle)
        val folder = File(service.filesDir, "avatars").apply { mkdirs() }
        val file = File(folder, WhatsAppNotificationListenerService.computeBitmapHash(avatar) + ".png")
        if (!file.exists()) {
            file.outputStream().use { avatar.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        return file.absolutePath
    }
}
