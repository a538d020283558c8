/*
 * Keeps the scanner's loaded lists in step after files go away: cached photos for the given paths
 * are deleted and the photo list refiltered, and removed paths are stripped from the other, photo
 * and audio item states and from loaded albums. Each remover copies the current list, drops
 * matches by path, and emits a new state on the main dispatcher, doing nothing unless the state is
 * in its loaded form.
 */
package app.cleanup

import app.sort.AlbumsLoaded
import app.sort.ItemsLoaded
import com.elnetra.featuremain.data.ItemAlbum
import com.elnetra.featuremain.data.ItemFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Cache deletion runs on IO and filtering on Default, then the photo list is replaced in place and
 * published as loaded.
 */
internal suspend fun MediaScanner.syncPhotoFiles(items: List<ItemFile>) {
    val pendingPhotoFiles = photoFiles
    val pendingCacheManager = cacheManager
    val expiredPaths = items.map(ItemFile::path)
    withContext(Dispatchers.IO) {
        pendingCacheManager.deletePhotos(expiredPaths)
    }
    val expired = withContext(Dispatchers.Default) {
        pendingPhotoFiles.filterValidPhotos()
    }
    // The filtered result is taken before clear, because filterValidPhotos reads this same list.
    pendingPhotoFiles.clear()
    pendingPhotoFiles.addAll(expired)
    _photoState.value = ItemsLoaded(pendingPhotoFiles)
}

internal suspend fun MediaScanner.removeFromOtherState(items: List<ItemFile>) {
    (_otherState.value as? ItemsLoaded)?.let { loadedState ->
        val mutable = loadedState.items.toMutableList()
        for (file in items) {
            // Only the first entry with a matching path is removed per file, so a path listed
            // twice in the state survives once unless items also repeats it.
            val index = mutable.indexOfFirst { it.path == file.path }
            if (index >= 0) {
                mutable.removeAt(index)
            }
        }
        // Emitting on Main happens even when the list was built off that thread by the background
        // variant.
        withContext(Dispatchers.Main) {
            _otherState.emit(ItemsLoaded(mutable))
        }
    }

}

internal suspend fun MediaScanner.removeFromOtherStateInBackground(items: List<ItemFile>) {
    // Moves the list work to Default; the emit inside still switches to Main.
    withContext(Dispatchers.Default) { removeFromOtherState(items) }
}

internal suspend fun MediaScanner.removeFromAlbums(items: List<ItemFile>) {
    (_scanStatus.value as? AlbumsLoaded)?.let { loadedState ->
        val updated = mutableListOf<ItemAlbum>()
        // Albums are rebuilt into a new list, so order follows the current state minus emptied
        // albums.
        for (album in loadedState.albums.toMutableList()) {
            val updatedFiles = album.files.toMutableList()

            for (file in items) {
                val index = updatedFiles.indexOfFirst { it.path == file.path }
                if (index >= 0) {
                    updatedFiles.removeAt(index)
                }
            }

            // Albums left without files are dropped
            if (updatedFiles.isNotEmpty()) {
                val copy = album.copy()
                copy.files = updatedFiles
                updated.add(copy)
            }
        }
        withContext(Dispatchers.Main) {
            _scanStatus.emit(AlbumsLoaded(updated))
        }
    }
}

internal suspend fun MediaScanner.removeFromAlbumsInBackground(items: List<ItemFile>) {
    withContext(Dispatchers.Default) { removeFromAlbums(items) }
}

internal suspend fun MediaScanner.removeFromPhotoState(items: List<ItemFile>) {
    (_photoState.value as? ItemsLoaded)?.let { loadedState ->
        val mutable = loadedState.items.toMutableList()
        for (file in items) {
            val index = mutable.indexOfFirst { it.path == file.path }
            if (index >= 0) {
                mutable.removeAt(index)
            }
        }
        withContext(Dispatchers.Main) {
            _photoState.emit(ItemsLoaded(mutable))
        }
    }
}

internal suspend fun MediaScanner.removeFromPhotoStateInBackground(items: List<ItemFile>) {
    withContext(Dispatchers.Default) { removeFromPhotoState(items) }
}

internal suspend fun MediaScanner.removeFromAudioState(items: List<ItemFile>) {
    (_audioState.value as? ItemsLoaded)?.let { loadedState ->
        val mutable = loadedState.items.toMutableList()
        for (file in items) {
            val index = mutable.indexOfFirst { it.path == file.path }
            if (index >= 0) {
                mutable.removeAt(index)
            }
        }
        withContext(Dispatchers.Main) {
            _audioState.emit(ItemsLoaded(mutable))
        }
    }
}

internal suspend fun MediaScanner.removeFromAudioStateInBackground(items: List<ItemFile>) {
    withContext(Dispatchers.Default) { removeFromAudioState(items) }
}
