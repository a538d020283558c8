/*
 * Reacts to each value from one of the activity's flows with an action picked by the fixed kind,
 * casting the value to the type that kind expects. Kinds 0 and 1 take booleans, 2 layout info, 3
 * events, 4 fetch status, any other an ad holder.
 */
package app.activity

import android.util.Log
import androidx.lifecycle.lifecycleScope
import ads2.AdHolder
import app.events.Event
import app.remoteconfig2.FetchStatus
import app.remoteconfig2.FetchUpdated
import com.elnetra.base.ui.BaseFeatureActivity
import j5.l_2
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import sb.b_2

// kind selects which of the activity's flows this collector reacts to
internal class ActivityFlowCollector(
    private val activity: BaseFeatureActivity,
    private val kind: Int,
) : FlowCollector<Any?> {

    /**
     * A flow paired with the wrong kind fails here with a ClassCastException.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            1 -> {
                value as Boolean
                // initiateSdks runs in its own lifecycle coroutine, so emit returns without
                // waiting for it.
                activity.lifecycleScope.launch {
                    activity.initiateSdks()
                }
            }

            0 -> {
                value as Boolean
                with(activity) {
                    // initialized is set before onFeatureReady so the callback sees it.
                    viewModel.initialized = b_2.V(activity)
                    onFeatureReady()
                }
            }

            2 -> with(activity) {
                val layoutInfo = value as l_2
                Log.i("AppScreen", "${javaClass.simpleName} windowInfoTracker")
                viewModel.mutableEvents.value = EmptyState(layoutInfo)
            }

            3 -> with(activity) {
                val event = value as Event
                // While navigating, the event is stored instead of marking the view model ready.
                if (viewModel.isNavigating) {
                    currentEvent = event
                } else {
                    viewModel.isReady = true
                }
            }

            4 -> with(activity) {
                // The nullable cast lets null through, and null or any non-FetchUpdated status
                // does nothing.
                if ((value as FetchStatus?) is FetchUpdated) {
                    lazySeven.value.invalidate()
                    lazySeven.value.reload()
                }
            }

            else -> with(activity) { onAdLoaded(value as AdHolder) }
        }
    }
}
