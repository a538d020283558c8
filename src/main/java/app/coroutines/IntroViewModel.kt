package app.coroutines

import androidx.lifecycle.SavedStateHandle
import app.activity.LaunchViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import remoteconfig.RemoteConfigRepository

/**
 * The router of an intro screen (each of the three intro activities and its pages share the
 * activity's instance; introflow.IntroV2ViewModel, onboarding.IntroV3ViewModel and
 * viewmodel.IntroV3ViewModel are this class).
 */
@HiltViewModel
class IntroViewModel @Inject constructor(
    remoteConfigRepository: RemoteConfigRepository,
    savedStateHandle: SavedStateHandle,
) : LaunchViewModel(remoteConfigRepository, savedStateHandle) {

    // The intro is a step of the first run, like the language screen before it: back does not
    // leave it; its own buttons go on to the main screen.
    override fun onScreenReady() = Unit
}
