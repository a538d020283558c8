/*
 * Emits one NativeAdViewUnloaded for a NativeAdPlace and slot id on the owner's interstitialEvents
 * flow, mirroring what PlaceEventCoroutine does for banner places. invoke copies the lambda
 * through create and runs invokeSuspend, which emits at label 0 and finishes at label 1.
 */
package app.consent

import kotlin.Unit
import ak.Continuation2
import bk.CoroutineSingletons
import ck.SuspendLambda
import en.CoroutineScope
import sb.ResultKt
import qe.NativeAdPlace
import je.NativeAdViewUnloaded

internal class SlotEventCoroutine(
    private val owner: AdmobManager,
    private val request: NativeAdPlace,
    private val slotId: Int,
    completion: Continuation2?,
) : SuspendLambda(2, completion),
    Function2<Any?, Any?, Any?> {
    private var label: Int = 0

    /**
     * Copies owner, request and slotId; the scope in value is ignored.
     */
    override fun create(value: Any?, completion: Continuation2): Continuation2 =
        SlotEventCoroutine(
            this.owner,
            this.request,
            this.slotId,
            completion,
        )

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val continuation = this.create(p1 as CoroutineScope, p2 as Continuation2)
        return (continuation as SlotEventCoroutine).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val async = CoroutineSingletons.COROUTINE_SUSPENDED

        // Labels other than 0 and 1 throw, because only those two states exist.
        when (this.label) {
            0 -> {
                ResultKt.throwOnFailure(result)

                val st = this.owner
                // Set before emit so that a suspended emit resumes into state 1 and returns Unit
                // without emitting again.
                this.label = 1

                return if (
                    st.interstitialEvents.emit(
                        NativeAdViewUnloaded(
                            this.request,
                            this.slotId,
                        ),
                        this,
                    ) == async
                ) {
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
