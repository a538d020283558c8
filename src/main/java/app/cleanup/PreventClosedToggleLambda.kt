package app.cleanup

import com.elnetra.featuremain.ui.MainViewModel

// Case 0 emits into scanState; any other case sets adsEnabledState directly.
class PreventClosedToggleLambda(
    private val caseIndex: Int,
    private val owner: MainViewModel,
    private val enabled: Boolean,
) {
    /**
     * caseIndex is fixed at construction, so every call resends the same enabled value to one
     * target.
     */
    suspend fun invokeSuspend() {
        when (caseIndex) {
            0 -> owner.scanState.emit(enabled)
            else -> owner.adsEnabledState.value = enabled
        }
    }
}
