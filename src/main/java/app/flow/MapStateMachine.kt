/*
 * Keeps the saved state of a suspended FlowFactory.transform call so that it can resume. The
 * caller fills in lock, owner and label before it suspends. invokeSuspend then stores the result,
 * marks the label and calls transform again with this object as its continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

internal class MapStateMachine(
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var lock: Ref.ObjectRef<Any?>? = null
    var owner: ResultCollector? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Flags the call as a resumption of the suspended function
        label = label or Int.MIN_VALUE
        return FlowFactory.transform(
            null,
            this
        )
    }
}
