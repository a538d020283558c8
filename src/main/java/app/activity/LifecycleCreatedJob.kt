/*
 * Runs an EventCollectJob whenever the owner is at least CREATED and cancels it when the lifecycle
 * falls below that state.
 */
package app.activity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.elnetra.base.ui.BaseFeatureActivity
import kotlinx.coroutines.flow.SharedFlow

internal class LifecycleCreatedJob(
    private val owner: BaseFeatureActivity,
    private val flow: SharedFlow<Any?>,
    private val activity: BaseFeatureActivity,
    private val kind: Int,
) {

    suspend fun run() {
        owner.repeatOnLifecycle(Lifecycle.State.CREATED) {
            // Kinds other than 0 or 1 become 2, which EventCollectJob maps to 5.
            EventCollectJob(flow, activity, if (kind == 0 || kind == 1) kind else 2).run()
        }
    }
}
