/*
 * Serializes remote config fetches through fetchMutex, and for forced fetches marks configs
 * loaded, calls onConfigsLoaded, then reports the fetch outcome via updateStatus on the main
 * dispatcher.
 */
package app.remoteconfig2

import remoteconfig.RemoteConfigRepository

import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

internal suspend fun RemoteConfigRepository.fetchRemoteConfigTask(
    forceFetch: Boolean,
    isPreload: Boolean
) {
    val mutex = fetchMutex
    mutex.lock()
    try {
        try {
            // Non-cancellation fetch failures become a failed result, so a forced fetch still
            // reports fetchSucceeded false.
            val result = runCatching {
                supervisorScope {
                    fetchRemoteConfigData()
                }
            }
            result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
            val fetchSucceeded = result.isSuccess
            if (forceFetch) {
                isLoaded = true
                onConfigsLoaded()
                withContext(Dispatchers.Main) {
                    updateStatus(fetchSucceeded, isPreload)
                }
            }
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            Log.e("RemoteConfigRepository", "fetchRemoteConfigData error", e)
        }
    } finally {
        // Unlocking in finally releases the mutex even on cancellation or errors.
        mutex.unlock()
    }
}
