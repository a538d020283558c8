/*
 * Keeps the saved state of a suspended FlowFactory.combine call, including a StateHolder used as a
 * mutex, so that it can resume. The caller fills in these fields before it suspends. invokeSuspend
 * then stores the result, marks the label and calls combine again with this object as its
 * continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.flow

import app.common.StateHolder
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

internal class ZipStateMachine(
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    var mutex: StateHolder? = null
    var lock: Ref.ObjectRef<Any?>? = null
    var owner: MatchingCollector? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Flags the call as a resumption of the suspended function
        label = label or Int.MIN_VALUE
        return FlowFactory.combine(
            null,
            null,
            this
        )
    }
}
