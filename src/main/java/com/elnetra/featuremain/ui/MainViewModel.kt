package com.elnetra.featuremain.ui

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import app.activity.LaunchViewModel
import app.event.Event
import app.cleanup.ScanAction
import app.cleanup.ShowRecovery
import com.elnetra.featuremain.R
import com.elnetra.featuremain.data.ItemFile
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import remoteconfig.RemoteConfigRepository

/**
 * The main screen's router, shared by the hub (BaseMainActivity) and every screen it hosts
 * (activityViewModels): sendEvent with a MainFeatureEvent asks the hub for a screen, with a
 * MainEvent the router itself. The flows below are the app-wide signals those screens follow; the
 * app.cleanup toggles (setStorageState ...) emit into them.
 */
@HiltViewModel
class MainViewModel @Inject constructor(
    private val remoteConfigRepository: RemoteConfigRepository,
    private val context: Context,
    handle: SavedStateHandle,
) : LaunchViewModel(remoteConfigRepository, handle) {

    /** Back on a screen the hub hosts: it closes the screen on top, or the app on home. */
    override fun onScreenReady() = sendEvent(MainFeatureEvent.Back)

    /** Emits when the files on storage, or the permission to read them, may have changed. */
    val storageState = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    val storageStateFlow: SharedFlow<Boolean> get() = storageState
    val _storageState get() = storageState

    /** Emits when the shown files changed elsewhere (a screenshot removed, a file restored). */
    val screenshotStateFlow = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    val _screenshotState get() = screenshotStateFlow

    /** The screenshot remover redraws its rows when the screenshots changed. */
    val refreshEvent: SharedFlow<Boolean> get() = screenshotStateFlow

    /** Emits when the screens should leave their selection modes. */
    val idleState = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    val _photoState = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    val photoStateFlow: SharedFlow<Boolean> = _photoState.asSharedFlow()
    val _videoState = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    val _messagesState = MutableSharedFlow<Int>(extraBufferCapacity = 1)
    val messagesStateFlow: SharedFlow<Int> = _messagesState.asSharedFlow()
    val scanState = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)

    /** The time filter's step: false while the start day is picked, true for the end day. */
    val adsEnabledState = MutableStateFlow(false)
    val adsEnabledFlow: StateFlow<Boolean> get() = adsEnabledState

    /** What the hub was asked (the MainFeatureEvents sent), for the screens that follow it. */
    val actionEvents: SharedFlow<Event> get() = events

    private val _interstitialRequests = MutableSharedFlow<MainEvent.ShowInterstitial>(extraBufferCapacity = 1)

    /** The interstitials the feature screens asked for; the hub shows them. */
    val interstitialRequests: SharedFlow<MainEvent.ShowInterstitial> = _interstitialRequests.asSharedFlow()

    private val _bannerVisible = MutableStateFlow(true)
    val bannerVisible: StateFlow<Boolean> = _bannerVisible.asStateFlow()

    fun setBannerVisible(visible: Boolean) {
        _bannerVisible.value = visible
    }

    private val _hasSelectedItems = MutableStateFlow(false)

    /** Whether the screenshot remover has screenshots selected. */
    val hasSelectedItems: StateFlow<Boolean> = _hasSelectedItems.asStateFlow()

    fun setHasSelectedItems(selected: Boolean) {
        _hasSelectedItems.value = selected
    }

    /** The one file a detail screen asks to delete; null for a selection. */
    var fileToDelete: ItemFile? = null
        private set

    fun setFileToDeleteSingle(itemFile: ItemFile?) {
        fileToDelete = itemFile
    }

    /** The question the delete confirmation asks. */
    fun getConfirmMessage(): String =
        fileToDelete?.let { context.getString(R.string.main_delete_file_confirm, it.name) }
            ?: context.getString(R.string.main_delete_files_confirm)

    private val _homeReloads = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** Emits once the config was fetched again for the home screen (reloadHome). */
    val homeReloads: SharedFlow<Unit> = _homeReloads.asSharedFlow()

    /** Fetches the remote config again (and waits for it). */
    suspend fun reloadConfig() {
        remoteConfigRepository.reloadConfigs(true, false).join()
    }

    /** Fetches the remote config again, then the home screen shows the entries it enables. */
    suspend fun reloadHome() {
        reloadConfig()
        _homeReloads.emit(Unit)
    }

    /**
     * The select-scan screen asks for its scan as a ScanAction; the hub opens the recovery screens
     * for it as ShowRecovery (scanAll: every file of the type is kept).
     */
    override fun sendEvent(event: Event) = super.sendEvent(
        if (event is ScanAction) ShowRecovery(event.fileType, event.openFromSetting, event.scanAll) else event
    )

    fun onEvent(event: MainEvent) {
        when (event) {
            is MainEvent.ShowIap -> sendEvent(MainFeatureEvent.ShowSubscription(event.fromCompleteScreen))
            is MainEvent.ShowInterstitial -> _interstitialRequests.tryEmit(event)
            is MainEvent.ScreenVisible -> setBannerVisible(event.visible)
            is MainEvent.PermissionMissing -> sendEvent(MainFeatureEvent.ResetStack())
        }
    }

    // The screens hand MainEvents in under these names too.
    fun sendEvent(event: MainEvent) = onEvent(event)
    fun setCurrentScreen(event: MainEvent) = onEvent(event)
}
