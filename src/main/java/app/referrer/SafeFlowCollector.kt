/*
 * Acts as one two-argument callback whose behaviour is chosen by kind. Kind 0 launches the
 * referrer-result task on the helper's scope. Every other kind is a fold step over an emitting
 * coroutine's context elements, comparing each with the SafeCollector's collectContext. That step
 * returns a running match count, or a negative value once any element differs. The suppression
 * gives access to the internal SafeCollector and ScopeCoroutine types.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.referrer

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.launch

/**
 * Two-argument callback shared by several callers; [kind] selects the behaviour.
 */
class SafeFlowCollector(
    val kind: Int,
    val target: Any?
) : (Any?, Any?) -> Any {

    override fun invoke(first: Any?, second: Any?): Any {
        when (kind) {
            0 -> {
                val helper = target as InstallReferrerHelper
                val success = first as Boolean
                // The first argument is the success flag. The launch returns without waiting, so
                // the task runs later on the helper's main-dispatcher scope.
                helper.scope.launch(block = ReferrerResultTask(helper, success, null))
                return Unit
            }
            else -> {
                // Counts context elements shared with the collector and rejects emissions from another coroutine
                val collector = target as SafeCollector<*>
                var count = first as Int
                val element = second as CoroutineContext.Element
                val key = element.key
                val collectElement = collector.collectContext[key]
                // Jobs are matched by ancestry, not identity. The emitting Job is walked up
                // through ScopeCoroutine parents until it reaches the collecting Job or a
                // non-scope coroutine. Only a match on that walk is accepted.
                if (key === Job) {
                    val collectJob = collectElement as Job?
                    var emissionJob: Job? = element as Job
                    while (emissionJob != null && emissionJob !== collectJob && emissionJob is ScopeCoroutine<*>) {
                        emissionJob = emissionJob.parent
                    }
                    if (emissionJob !== collectJob) {
                        throw IllegalStateException("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + emissionJob + ", expected child of " + collectJob + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
                    }
                    // The Job element adds to the count only when the collector's context has a
                    // Job.
                    if (collectJob != null) {
                        count++
                    }
                } else if (element !== collectElement) {
                    // Int.MIN_VALUE stays negative under later increments in realistic contexts.
                    // For example, MIN_VALUE plus 3 matches is still below zero, so a single
                    // mismatch marks the whole fold.
                    count = Int.MIN_VALUE
                } else {
                    count++
                }
                return count
            }
        }
    }
}
