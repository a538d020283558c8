package app.activity

/**
 * The state of a screen that loads a list. Empty carries the list that was loaded, empty or not
 * (callers name it EmptyState); screens of their own add their states by subclassing.
 */
abstract class UiState {
    /** progress is a percentage, 0 while nothing is known. */
    data class Loading(val progress: Int) : UiState()

    data class Empty(val items: List<Any?>) : UiState(), FlowUiState<Nothing>

    data class Error(val error: Throwable? = null) : UiState()
}

typealias EmptyState = UiState.Empty

/**
 * The state of a screen fed by a flow: Loading until the first value, then Success with it.
 */
sealed interface FlowUiState<out T> {
    class Loading : FlowUiState<Nothing>
}

data class Success<out T>(val data: T) : FlowUiState<T>
