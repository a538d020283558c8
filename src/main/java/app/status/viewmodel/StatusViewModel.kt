package app.status.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.activity.LaunchViewModel
import app.activity.UiState
import data.MessageRepository
import remoteconfig.RemoteConfigRepository
import app.pellemex.MessageHostEvent
import app.data.WhatsappMessage
import dagger.Lazy
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import java.util.Calendar
import javax.inject.Inject

@HiltViewModel
class StatusViewModel @Inject constructor(
    remoteConfigRepository: Lazy<RemoteConfigRepository>,
    handle: SavedStateHandle,
    val whatsappManager: MessageRepository
) : LaunchViewModel(remoteConfigRepository.get(), handle) {
    val currentMessageId = MutableStateFlow("")
    val selectionMode = MutableStateFlow(false)
    val loading = selectionMode.asStateFlow()

    var messages: List<Any?> = emptyList()
    /**
     * Starts as the same list as messages, and clearResults resets both together so they stay in
     * step.
     */
    var displayedMessages: List<Any?> = messages
    fun clearResults() {
        messages = listOf()
        displayedMessages = messages
        isLoaded = false
    }

    var isLoaded = false

    /**
     * Holds Loading(0) until the chat id flow produces its first transformed value: then the
     * messages of that chat, read on IO, as Empty(messages) on each change.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val chatState: StateFlow<UiState> =
        currentMessageId.transformLatest { chatId ->
            emitAll(whatsappManager.observeChat(chatId).flowOn(Dispatchers.IO).map { chat ->
                messages = chat
                displayedMessages = chat
                isLoaded = true
                UiState.Empty(chat)
            })
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), UiState.Loading(0))

    /** Deletes the selected messages from the database; the chat then shows the rest. */
    fun deleteMessages(selected: List<WhatsappMessage>) {
        viewModelScope.launch(Dispatchers.IO) {
            selected.forEach { whatsappManager.messageDao.deleteMessage(it.title, it.content, it.msgTime) }
        }
    }

    override fun onScreenReady() {
        sendEvent(MessageHostEvent.Default(DEFAULT_VERSION))
    }


    companion object {
        const val DEFAULT_VERSION = 0

        // True when date1 is the calendar day right after date2, also across a year change.
        @JvmStatic
        fun isPreviousDay(date1: Calendar, date2: Calendar): Boolean {

            val diffYear = date1[Calendar.YEAR] - date2[Calendar.YEAR]
            val diffDay = date1[Calendar.DAY_OF_YEAR] - date2[Calendar.DAY_OF_YEAR]

            // DEFAULT_VERSION is 0, so this branch is the same-year case: day 40 after day 39
            // gives diffDay 1.
            return if (diffYear == DEFAULT_VERSION) {
                diffDay == 1
            } else if (diffYear == 1 && date1[Calendar.DAY_OF_YEAR] == 1 && date2[Calendar.DAY_OF_YEAR] == date2.getActualMaximum(
                    Calendar.DAY_OF_YEAR
                )
            ) {
                // Example: date1 Jan 1, 2024 and date2 Dec 31, 2023 give diffYear 1, date1 day 1
                // and date2 day 365, the actual maximum, so true. getActualMaximum also gives 366
                // in leap years.
                true
            } else false
        }

    }
}
