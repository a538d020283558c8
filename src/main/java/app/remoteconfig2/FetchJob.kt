package app.remoteconfig2

import app.util2.isDebuggable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import remoteconfig.RemoteConfigRepository
import tracking.logEvent as trackEvent

/**
 * Body of a `fetch` coroutine.
 *
 * When [retryOnIfPossibleTooManyRequestResponse] is 0 it emits [FetchStatus] `true` to [remoteDelayHolder].
 * Otherwise, if the configs are already loaded, it does that on the main dispatcher and returns;
 * if not, it emits [FetchState.Loading], runs [getDebugConfigBlocker] on the main dispatcher when the
 * app is debuggable and then calls [reloadConfigs], which is also called when any of these steps fails.
 */
internal suspend fun RemoteConfigRepository.fetchJob(retryOnIfPossibleTooManyRequestResponse: Int) {
    // Zero ends the recursion from the loaded branch below: it only reports success.
    if (retryOnIfPossibleTooManyRequestResponse != 0) {
        try {
            if (isLoaded) {
                withContext(Dispatchers.Main) {
                    // Already loaded, so report success without reloading.
                    fetchJob(0)
                }
                return
            }
            withContext(Dispatchers.Main) {
                awaitConfigReady()
            }
            trackEvent(tracker, "remote_config_fetch_timeout")
            val isDebug = applicationContext.isDebuggable()
            if (isDebug) {
                withContext(Dispatchers.Main) {
                    getDebugConfigBlocker()
                }
            }
            reloadConfigs(true, false)
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            // Any earlier failure, including one from the first reloadConfigs call, gets one more
            // reload; a second failure is dropped.
            try {
                reloadConfigs(true, false)
            } catch (ignored: Throwable) {
            }
        }
    } else {
        remoteDelayHolder.emit(FetchStatus(true))
    }
}
