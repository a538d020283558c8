/*
 * Signals loading through remoteDelayHolder, the same single emission that awaitConfigReady
 * performs.
 */
package app.remoteconfig2

import remoteconfig.RemoteConfigRepository

/**
 * Emits [FetchState.Loading] to [remoteDelayHolder].
 */
internal suspend fun RemoteConfigRepository.awaitReady() {
    remoteDelayHolder.emit(FetchState.Loading)
}
