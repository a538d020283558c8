package app.restored.host

import androidx.lifecycle.SavedStateHandle
import app.activity.LaunchViewModel
import app.fragment.StorageCategoryItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import remoteconfig.RemoteConfigRepository

/**
 * The router of the restored-files screens. The host, the pager and the file lists each reach
 * one through their parent; the pager hands what its lists send on to the host's.
 */
@HiltViewModel
class RestoredHostViewModel @Inject constructor(
    remoteConfigRepository: RemoteConfigRepository,
    handle: SavedStateHandle,
) : LaunchViewModel(remoteConfigRepository, handle) {

    override fun onScreenReady() = sendEvent(RestoredHostEvent.Back)

    /** The tab on screen: 0 photos, 1 videos, 2 other files. */
    var retryCount = 0

    private val _loading = MutableStateFlow(true)

    /** True until the lists have read the recovery folders, and again while they read them anew. */
    val loading: StateFlow<Boolean> get() = _loading

    fun onStorageReady(scanType: StorageCategoryItem) {
        _loading.value = false
    }

    /** The files on storage changed: the lists read the recovery folders again. */
    fun reload() {
        _loading.value = true
    }

    fun startScan(scanType: StorageCategoryItem) = sendEvent(RestoredHostEvent.StartScan(scanType))
}
