/*
 * Starts a duplicate scan only when no scan is running, loads the helper's cache and photos, logs
 * the cache sizes, and clears photoFiles. It then runs FindDuplicateTask and publishes photoFiles
 * under the scanner's mutex. Each withContext suspends until its block finishes, so the steps run
 * strictly in order.
 */
package app.cleanup

import app.sort.ItemsLoaded
import app.sort.ItemsState
import app.duplicate.ui.ImageCacheManager as StorageHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Rescans photos and publishes the duplicates through photoState, which the duplicates screen reads.
 */
internal class ScanDuplicatesJob(
    private val scanner: MediaScanner
) {

    suspend operator fun invoke() {
        val state = scanner.photoState
        val currentState = state.value
        android.util.Log.e(
            "Alo123",
            "scanDuplicateFile: state - $currentState"
        )
        // A Loading state returns at once, so two scans never overlap. Idle and loaded states
        // switch to Loading, and any other state goes on without changing it.
        when (currentState) {
            is ItemsState.Loading -> return
            is ItemsState.Idle, is ItemsLoaded -> {
                state.value = ItemsState.Loading
            }
            else -> {}
        }

        android.util.Log.e("Alo123", "scanDuplicateFile: start")

        scanner.run {
            val helper: StorageHelper = storageHelper.value

            withContext(Dispatchers.IO) {
                helper.loadCache()
            }
            val photos = withContext(Dispatchers.Default) {
                helper.loadPhotos()
            }
            val cache = helper.hashCacheFile.value
            // A missing cache file or an unreadable directory counts as 0 bytes. Sizes are logged
            // in whole KB, so 1500 bytes shows as 1KB.
            val cacheSize = if (cache?.exists() == true) cache.length() else 0L
            val filesDir = helper.pixelCacheDir.value.listFiles()
            val filesSize = filesDir?.sumOf { it.length() } ?: 0L
            val totalSize = cacheSize + filesSize
            val hashCount = helper.hashes.size
            val pixelCount = helper.pixels.size

            android.util.Log.i(
                "Alo123",
                "scanDuplicateFile: cache info = Cache: $hashCount hashes, $pixelCount pixels | Files: ${totalSize / 1024}KB (Hash: ${cacheSize / 1024}KB, Pixel: ${filesSize / 1024}KB)"
            )
            // The list published at the end is the one cleared here, so entries from an earlier
            // scan don't carry over.
            photoFiles.clear()
            withContext(Dispatchers.IO) {
                FindDuplicateTask(
                    photos = photos,
                    mediaScanner = scanner,
                ).invoke()
            }
            mutex.withLock {
                android.util.Log.e("Alo123", "scanDuplicateFile: end")
                photoState.value = ItemsLoaded(photoFiles)
            }
        }
    }
}
