package data

import android.content.Context
import android.os.FileObserver
import com.elnetra.base.whatsapp.service.WhatsAppNotificationListenerService
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Watches WhatsApp's media folder, the folders in it that mediaFolderNames lists (the kinds of media)
 * and every folder under those, such as the week folders of WhatsApp Voice Notes; a FileObserver does
 * not look into sub-folders, so each folder gets its own. A folder that appears later is watched from
 * then on, and the files it already holds count as new. Each raw event goes to the event listener;
 * each file that appears goes to the media-file listener, in the scope that start was given. Plain
 * file paths need no context; the service hands in its own anyway.
 */
@Suppress("UNUSED_PARAMETER")
class MediaFileObserver(context: Context, private val rootPath: String) {

    private var eventListener: (Int, String?) -> Unit = { _, _ -> }
    private var mediaFileListener: suspend (File) -> Unit = {}
    // Events come on the observers' own threads, so the map is only touched while holding it.
    private val observers = mutableMapOf<String, FileObserver>()

    fun setOnEventListener(listener: (Int, String?) -> Unit) {
        eventListener = listener
    }

    fun setOnMediaFileListener(listener: suspend (File) -> Unit) {
        mediaFileListener = listener
    }

    fun start(scope: CoroutineScope) {
        stop()
        File(rootPath).takeIf { it.isDirectory }?.let { watch(it, scope, appeared = false) }
    }

    private fun watch(folder: File, scope: CoroutineScope, appeared: Boolean) {
        // CREATE covers files and folders made in place, MOVED_TO those renamed in from a temporary name.
        val observer = object : FileObserver(folder.path, CREATE or MOVED_TO) {
            override fun onEvent(event: Int, path: String?) {
                eventListener(event, path)
                found(File(folder, path ?: return), scope, appeared = true)
            }
        }
        synchronized(observers) {
            if (folder.path in observers) return
            observers[folder.path] = observer
        }
        observer.startWatching()
        // Listed once the watch is on, so nothing made in between is missed.
        folder.listFiles()?.forEach { found(it, scope, appeared) }
    }

    /** A folder is watched (in the root only the kinds of media); a file is media unless hidden, such as .nomedia. */
    private fun found(file: File, scope: CoroutineScope, appeared: Boolean) {
        if (file.isDirectory) {
            if (file.parentFile != File(rootPath) || file.name in WhatsAppNotificationListenerService.mediaFolderNames) {
                watch(file, scope, appeared)
            }
        } else if (appeared && file.isFile && !file.name.startsWith(".")) {
            scope.launch { mediaFileListener(file) }
        }
    }

    fun stop() {
        synchronized(observers) {
            observers.values.forEach { it.stopWatching() }
            observers.clear()
        }
    }
}
