/*
 * Holds the state for the recovery chat list. It combines the repository's chat stream with the
 * current filter into a UI state, keeps that filter, and offers a shared flow on which chat
 * deletions report progress.
 */
package recovery.messages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.sort.ChatFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import app.activity.FlowUiState
import app.activity.Success
import data.MessageRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class RecoveryMessagesViewModel
@Inject
constructor(
    val whatsappManager: MessageRepository

) : ViewModel() {
    var startTime = 0L
    var lastUpdateTime = 0L
    // With no replay or buffer, emissions made while nothing collects are dropped, and emit
    // suspends until every current subscriber takes the value.
    val selectedChats = MutableSharedFlow<FlowUiState<*>>()
    val selectionFlow = selectedChats.asSharedFlow()


    // As a StateFlow, it ignores a value equal to the current one, so setting the same filter
    // again does not recompute uiStateFlow.
    val previewsFlow = MutableStateFlow(ChatFilter.Defaults.DEFAULT)
    val filterFlow = previewsFlow.asStateFlow()

    // A change to either the chats or the filter emits a new Success, with chats newest first.
    // Lazily starts on the first collector and shows Loading until then.
    val uiStateFlow = combine(
        whatsappManager.observeChats().flowOn(Dispatchers.IO),
        filterFlow
    ) { chats, filter ->
        Success(
            PreviewFilterData(
                chats.sortedByDescending { it.lastTimestamp },
                filter.filter
            )
        )
    }
        .stateIn(viewModelScope, SharingStarted.Lazily, FlowUiState.Loading())

    companion object {

        const val DEFAULT_FILTER = 0
    }

}
