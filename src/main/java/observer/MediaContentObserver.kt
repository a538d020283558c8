package observer

import android.content.Intent
import android.database.ContentObserver
import android.os.Handler
import com.elnetra.base.whatsapp.service.WhatsAppNotificationListenerService

/**
 * Watches the WhatsApp media folder the user granted; a change there asks the service, through its own
 * "action_check_file_observer" broadcast, to start watching the folder if it may now.
 */
class MediaContentObserver(
    private val service: WhatsAppNotificationListenerService,
    handler: Handler,
) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean) {
        service.sendBroadcast(Intent("action_check_file_observer").setPackage(service.packageName))
    }
}
