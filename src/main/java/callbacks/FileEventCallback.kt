package callbacks

import android.util.Log

/**
 * Logs the raw events of WhatsApp's media folder. The Int is the id the compiled lambda group gave this
 * callback; it selects nothing.
 */
@Suppress("UNUSED_PARAMETER")
class FileEventCallback(id: Int) : (Int, String?) -> Unit {
    override fun invoke(event: Int, path: String?) {
        Log.d("WhatsAppService", "Media folder event $event: $path")
    }
}
