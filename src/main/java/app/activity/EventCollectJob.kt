/*
 * Collects a shared flow, mapping its own kind 0, 1 or anything else to collector kinds 3, 4 or 5.
 */
package app.activity

import com.elnetra.base.ui.BaseFeatureActivity
import kotlinx.coroutines.flow.SharedFlow

internal class EventCollectJob(
    private val flow: SharedFlow<Any?>,
    private val activity: BaseFeatureActivity,
    private val kind: Int,
) {

    suspend fun run() {
        // event collectors use the kinds after the window ones
        val collectorKind = when (kind) {
            0 -> 3
            1 -> 4
            else -> 5
        }
        // Collecting a SharedFlow never completes normally, so run suspends until cancelled.
        flow.collect(ActivityFlowCollector(activity, collectorKind))
    }
}
