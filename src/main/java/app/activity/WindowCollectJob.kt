/*
 * Collects a state flow with collector kind 0 when its own kind is 0, and kind 1 otherwise.
 */
package app.activity

import com.elnetra.base.ui.BaseFeatureActivity
import kotlinx.coroutines.flow.StateFlow

internal class WindowCollectJob(
    private val flow: StateFlow<Any?>,
    private val activity: BaseFeatureActivity,
    private val kind: Int,
) {

    suspend fun run() {
        flow.collect(ActivityFlowCollector(activity, if (kind == 0) 0 else 1))
    }
}
