package app.status.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.activity.LaunchViewModel
import app.activity.UiState
import app.convert.MessageRepository
import app.convert.RemoteConfigRepository
import app.flow.FlowFactory
import app.flow.FlowOperators
import app.flow.FlowWrapper
import app.flow.OperatorSuspendLambda
import app.flow.SharingPolicy
import app.pellemex.MessageHostEvent
import app.source.SourceFlow
import dagger.Lazy
import java.util.Calendar
import javax.inject.Inject

class StatusViewModel @Inject constructor(
    remoteConfigRepository: Lazy<RemoteConfigRepository>,
    handle: SavedStateHandle,
    val whatsappManager: MessageRepository
) : LaunchViewModel(remoteConfigRepository.get(), handle) {
    val query = FlowFactory.createState("")
    val loadingState = FlowFactory.createState(false)
    val loading = FlowWrapper(loadingState)

    var items: List<Any?> = emptyList()
    /**
     * Starts as the same list as items, and clearResults resets both together so they stay in
     * step.
     */
    var currentValue: Any? = items
    override fun clearResults() {
        items = listOf()
        currentValue = items
        isBusy = false
    }

    var isBusy = false

    /**
     * Holds Loading(0) until the query flow produces its first transformed value.
     */
    val uiState =
        FlowFactory.stateIn(
            FlowOperators.transformLatest(
                FlowFactory.adapt(SourceFlow(query)),
                OperatorSuspendLambda(3, null, this)
            ),
            viewModelScope,
            SharingPolicy.standard,
            UiState.Loading(0)
        )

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
