package com.elnetra.featuremain.ui

import androidx.lifecycle.SavedStateHandle
import app.activity.LaunchViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import remoteconfig.RemoteConfigRepository

/**
 * The main screen's router, shared by the screens it hosts (activityViewModels), with the app-wide
 * signals those screens follow. So far: what the recovery screens read.
 */
@HiltViewModel
class MainViewModel @Inject constructor(
    remoteConfigRepository: RemoteConfigRepository,
    handle: SavedStateHandle,
) : LaunchViewModel(remoteConfigRepository, handle) {

    /** Back on a screen the main screen hosts. */
    override fun onScreenReady() = sendEvent(MainEvent.Back)

    /** Emits when the files on storage, or the permission to read them, may have changed. */
    val storageState = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)

    /** Emits when the shown files changed elsewhere (a screenshot removed, a file restored). */
    val screenshotStateFlow = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)

    /** Emits when the screens should leave their selection modes. */
    val idleState = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** The time filter's step: false while the start day is picked, true for the end day. */
    val adsEnabledFlow = MutableStateFlow(false)
}
