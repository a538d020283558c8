/*
 * Abstract ViewModel base that keeps the current screen in the SavedStateHandle, sends one-off
 * events through a shared flow and exposes a UI state flow that starts as Loading(0). Subclasses
 * supply onScreenReady. sendEvent stores the event in pendingEvent before emitting it, so a host
 * can read it later through currentEvent. isReady is raised only when isNavigating is false.
 */
package app.activity

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import remoteconfig.RemoteConfigRepository
import app.event.Event
import app.fragment.Screen
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

abstract class LaunchViewModel(
    private val remoteConfigRepository: RemoteConfigRepository,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {
    var isReady = false
    var isNavigating = false
    /**
     * Evaluated on first access and cached, so remote config changes after that read are not seen
     * by this instance.
     */
    val isEnabled: Boolean by lazy { remoteConfigRepository.isEnabled() }

    companion object {
        const val DEFAULT_STATE = 0
    }

    /**
     * No replay: a collector that subscribes after an emit misses it, but the same event stays
     * readable in pendingEvent.
     */
    private val mutableEvents = MutableSharedFlow<Event>()
    val events = mutableEvents.asSharedFlow()
    private val stateFlow = MutableStateFlow<UiState>(UiState.Loading(0))
    val uiState = stateFlow.asStateFlow()
    var isFirstLoad = true

    init {
        // Restores the screen saved under this key after process recreation, or falls back to Main
        // on first creation; either way the key is written back.
        setCurrentScreen(savedStateHandle.get<Screen>("KEY_CURRENT_SCREEN") ?: Screen.Main)
    }

    abstract fun onScreenReady()

    open fun sendEvent(event: Event) {
        pendingEvent = event
        // A host that is not on screen now handles it when it comes back (see currentEvent).
        if (!isNavigating) isReady = true
        viewModelScope.launch {
            mutableEvents.emit(event)
        }
    }

    /**
     * Holds only the latest event, because each sendEvent overwrites it.
     */
    var pendingEvent: Event? = null

    /** The last event sent, which a host read as ready (isReady) handles on its return. */
    val currentEvent: Event get() = checkNotNull(pendingEvent)

    /**
     * Uses the same key that init reads, so the last value set here is what a recreated instance
     * starts on.
     */
    fun setCurrentScreen(value: Screen) =
        savedStateHandle.set("KEY_CURRENT_SCREEN", value)
}
