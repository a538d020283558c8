package app.activity

import androidx.lifecycle.SavedStateHandle
import app.event.Event
import remoteconfig.RemoteConfigRepository

/**
 * The router of the guide screens that keep the capture service running (and of the messages FAQ,
 * which is reached from them): back is a [Back] event to the screen's host.
 */
abstract class PreventLeaveViewModel(
    remoteConfigRepository: RemoteConfigRepository,
    savedStateHandle: SavedStateHandle,
) : LaunchViewModel(remoteConfigRepository, savedStateHandle) {

    data object Back : Event

    override fun onScreenReady() = sendEvent(Back)
}
