package app.fragment

import kotlinx.coroutines.flow.SharedFlow

/**
 * Collects [flow], handing each value to [action]; collecting never completes normally.
 */
class ScopedCollectLambda<T>(
    private val flow: SharedFlow<T>,
    private val action: (value: T) -> Unit
) {
    /**
     * Suspends until the calling coroutine is cancelled, because a SharedFlow never completes.
     */
    suspend operator fun invoke() {
        flow.collect { action(it) }
    }
}
