package pelritix

import androidx.lifecycle.SavedStateHandle
import app.activity.PreventLeaveViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import remoteconfig.RemoteConfigRepository

/** The keep-the-service-alive guide's router (PreventLeaveViewModel); its screens make their own. */
@HiltViewModel
class PreventClosedViewModel @Inject constructor(
    remoteConfigRepository: RemoteConfigRepository,
    savedStateHandle: SavedStateHandle,
) : PreventLeaveViewModel(remoteConfigRepository, savedStateHandle)
