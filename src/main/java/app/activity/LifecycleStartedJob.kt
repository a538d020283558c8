/*
 * Collects a state flow only while the owner is visible, passing 0 or 1 on to WindowCollectJob.
 */
package app.activity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.elnetra.base.ui.BaseFeatureActivity
import kotlinx.coroutines.flow.StateFlow

internal class LifecycleStartedJob(
    private val owner: BaseFeatureActivity,
    private val flow: StateFlow<Any?>,
    private val activity: BaseFeatureActivity,
    private val kind: Int,
) {

    suspend fun run() {
        // Kind 0 collects from STARTED, any other kind only from RESUMED.
        val minState = if (kind == 0) Lifecycle.State.STARTED else Lifecycle.State.RESUMED
        owner.repeatOnLifecycle(minState) {
            // Each restart re-collects the StateFlow, which delivers its current value again.
            WindowCollectJob(flow, activity, if (kind == 0) 0 else 1).run()
        }
    }
}
