package state

/** The result of a screen's load; None until one is asked for. */
sealed interface UiResultState {
    data object None : UiResultState
}
