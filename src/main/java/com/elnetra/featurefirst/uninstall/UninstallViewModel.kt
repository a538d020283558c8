package com.elnetra.featurefirst.uninstall

import androidx.lifecycle.SavedStateHandle
import app.activity.LaunchViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import remoteconfig.RemoteConfigRepository

/**
 * The router of the uninstall retention screens (the activity's; both fragments share it).
 */
@HiltViewModel
class UninstallViewModel @Inject constructor(
    remoteConfigRepository: RemoteConfigRepository,
    savedStateHandle: SavedStateHandle,
) : LaunchViewModel(remoteConfigRepository, savedStateHandle) {

    // Both screens handle back themselves (home from the retention screen, pop from the reason
    // screen), so the router has no back of its own.
    override fun onScreenReady() = Unit
}
