package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Collects this flow into [action] while [owner] is at least in [state], starting again each time
 * it gets there. DESTROYED, the lowest state, means for the owner's whole life.
 */
fun <T> Flow<T>.launchAndRepeatWithViewLifecycle(
    owner: LifecycleOwner,
    state: Lifecycle.State = Lifecycle.State.STARTED,
    action: suspend (T) -> Unit,
): Job = owner.lifecycleScope.launch {
    if (state == Lifecycle.State.DESTROYED) collect { action(it) }
    else owner.repeatOnLifecycle(state) { collect { action(it) } }
}
