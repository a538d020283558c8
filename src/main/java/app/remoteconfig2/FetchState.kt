package app.remoteconfig2

import remoteconfig.RemoteConfigRepository

// What remoteDelayHolder tells the screens waiting for remote config: loading, then the outcome.
sealed class FetchState {
    data object Loading : FetchState()
}

data class FetchStatus(val isSuccess: Boolean)

/**
 * What hands the remote config repository on to the main screen.
 */
interface RemoteConfigRepositoryHolder {
    val remoteConfigRepository: RemoteConfigRepository
}
