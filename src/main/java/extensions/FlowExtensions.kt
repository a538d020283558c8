package extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.google.android.play.core.integrity.r_2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Collects [flow] on the fragment's view while it is at least in [state]. */
fun <T> Fragment.collectFlow(flow: Flow<T>, state: Lifecycle.State, collector: FlowCollector<T>) =
    r_2.collectWhileAtLeast(this, flow, state, collector)

/** Collects the events of [flow] on the fragment's view while it is started. */
fun <T> Fragment.collectEvent(flow: Flow<T>, collector: FlowCollector<T>) = r_2.collectWhenStarted(this, flow, collector)
