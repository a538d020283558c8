package app.intro.tasks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.elnetra.featurefirst.intro.IntroActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow

// While the activity is at least CREATED, feeds the flow to the first intro collector.
fun IntroActivity.introLifecycleJob(flow: SharedFlow<Any?>): suspend CoroutineScope.() -> Unit = {
    repeatOnLifecycle(Lifecycle.State.CREATED) {
        // repeatOnLifecycle cancels this collection when the activity drops below CREATED and
        // restarts it on return, building a new collector each time.
        flow.collect(IntroFlowCollector(this@introLifecycleJob, 0))
    }
}

// While the activity is at least CREATED, feeds the flow to the second intro collector.
fun IntroActivity.introStartJob(flow: SharedFlow<Any?>): suspend CoroutineScope.() -> Unit = {
    repeatOnLifecycle(Lifecycle.State.CREATED) {
        // Same restart rule as above, but the collector is built with index 1 instead of 0.
        flow.collect(IntroFlowCollector(this@introStartJob, 1))
    }
}
