/*
 * Signals the loading state by emitting FetchState.Loading to remoteDelayHolder.
 */
package app.remoteconfig2

import remoteconfig.RemoteConfigRepository

internal suspend fun RemoteConfigRepository.awaitConfigReady() {
    remoteDelayHolder.emit(FetchState.Loading)
}
