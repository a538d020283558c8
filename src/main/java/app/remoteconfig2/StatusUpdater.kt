/*
 * Emits a FetchStatus that is true only when a preload fetch succeeded.
 */
package app.remoteconfig2

import remoteconfig.RemoteConfigRepository

internal suspend fun RemoteConfigRepository.updateStatus(fetchSucceeded: Boolean, isPreload: Boolean) {
    val result = FetchStatus(fetchSucceeded && isPreload)
    remoteDelayHolder.emit(result)
}
