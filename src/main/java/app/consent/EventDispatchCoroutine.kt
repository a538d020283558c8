/*
 * Emits one ad lifecycle event for unitId on the owner's rewardedEvents flow, chosen by callId: 0
 * is loaded, 1 failed, 2 shown and 3 dismissed. invoke clones the lambda through create and runs
 * invokeSuspend, which emits once and returns either the suspension marker or Unit.
 */
package app.consent

import kotlin.Unit
import ak.Continuation2
import bk.CoroutineSingletons
import ck.SuspendLambda
import en.CoroutineScope
import sb.ResultKt
import je.AdLoadedEvent
import je.AdFailedEvent
import je.AdShownEvent
import je.AdDismissedEvent

internal class EventDispatchCoroutine(
    private val callId: Int,
    completion: Continuation2?,
    private val owner: AdmobManager,
    private val unitId: String,
) : SuspendLambda(2, completion),
    Function2<Any?, Any?, Any?> {
    /**
     * 1 means the emit has completed, so a resume only checks the result and returns Unit.
     */
    private var label: Int = 0

    /**
     * callId 0 to 3 is copied as is, and any other value becomes 4; for example, 9 yields a copy
     * with callId 4, which then emits AdShownEvent. The scope in value is not kept because no
     * state reads it.
     */
    override fun create(value: Any?, completion: Continuation2): Continuation2 =
        when (this.callId) {
            0 -> EventDispatchCoroutine(
                0,
                completion,
                this.owner,
                this.unitId,
            )

            1 -> EventDispatchCoroutine(
                1,
                completion,
                this.owner,
                this.unitId,
            )

            2 -> EventDispatchCoroutine(
                2,
                completion,
                this.owner,
                this.unitId,
            )

            3 -> EventDispatchCoroutine(
                3,
                completion,
                this.owner,
                this.unitId,
            )

            else -> EventDispatchCoroutine(
                4,
                completion,
                this.owner,
                this.unitId,
            )
        }

    /**
     * p1 must be a CoroutineScope and p2 a Continuation2, or the casts throw ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val continuation = this.create(p1 as CoroutineScope, p2 as Continuation2)
        return (continuation as EventDispatchCoroutine).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val async = CoroutineSingletons.COROUTINE_SUSPENDED
        when (this.label) {
            0 -> {
                ResultKt.throwOnFailure(result)

                val st = this.owner
                val unit = this.unitId

                // every other call id emits the same event as call id 2
                val ev =
                    when (this.callId) {
                        0 -> AdLoadedEvent(unit)
                        1 -> AdFailedEvent(unit)
                        2 -> AdShownEvent(unit)
                        3 -> AdDismissedEvent(unit)
                        else -> AdShownEvent(unit)
                    }

                // Set before emit so that a suspended emit resumes into state 1 instead of
                // emitting again.
                this.label = 1
                return if (st.rewardedEvents.emit(ev, this) == async) {
                    async
                } else {
                    Unit
                }
            }

            1 -> {
                ResultKt.throwOnFailure(result)
                return Unit
            }

            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }
}
