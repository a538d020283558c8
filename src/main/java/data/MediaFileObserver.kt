package data

import android.content.Context
import android.os.FileObserver
import com.elnetra.base.whatsapp.service.WhatsAppNotificationListenerService
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Watches WhatsApp's media folder and the sub-folders it keeps each kind of media in (a FileObserver
 * does not look into sub-folders). Each raw event goes to the event listener; each file that appears
 * goes to the media-file listener, in the scope that start was given. Folders that don't exist yet
 * are skipped. Plain file paths need no context; the service hands in its own anyway.
 */
@Suppress("UNUSED_PARAMETER")
class MediaFileObserver(context: Context, private val rootPath: String) {

    private var eventListener: (Int, String?) -> Unit = { _, _ -> }
    private var mediaFileListener: suspend (File) -> Unit = {}
    private val observers = mutableListOf<FileObserver>()

    fun setOnEventListener(listener: (Int, String?) -> Unit) {
        eventListener = listener
    }

    fun setOnMediaFileListener(listener: suspend (File) -> Unit) {
        mediaFileListener = listener
    }

    fun start(scope: CoroutineScope) {
        stop()
        val folders = listOf(File(rootPath)) +
            WhatsAppNotificationListenerService.mediaFolderNames.map { File(rootPath, it) }
        for (folder in folders.filter { it.isDirectory }) {
            // CREATE covers files written in place, MOVED_TO files renamed in from a temporary name.
            val observer = object : FileObserver(folder.path, CREATE or MOVED_TO) {
                override fun onEvent(event: Int, path: String?) {
                    eventListener(event, path)
                    val file = File(folder, path ?: return)
                    // Sub-folders and hidden files such as .nomedia are not media.
                    if (file.isFile && !file.name.startsWith(".")) {
                        scope.launch { mediaFileListener(file) }
                    }
                }
            }
            observer.startWatching()
            observers.add(observer)
        }
    }

    fun stop() {
        observers.forEach { it.stopWatching() }
        observers.clear()
    }
}
