/*
 * Emits a single BannerAdViewUnloaded for a given place and holder id on the owner's
 * interstitialEvents flow. BannerAdLoadCoroutine sends the same event before a delayed collapsible
 * show. invoke copies the lambda through create and runs invokeSuspend, which emits at label 0 and
 * only finishes at label 1.
 */
package app.consent

import kotlin.Unit
import ak.Continuation2
import bk.CoroutineSingletons
import ck.SuspendLambda
import en.CoroutineScope
import sb.ResultKt
import qe.BannerAdPlace
import je.BannerAdViewUnloaded

internal class PlaceEventCoroutine(
    private val owner: AdmobManager,
    private val place: BannerAdPlace,
    private val holderId: Int,
    completion: Continuation2?,
) : SuspendLambda(2, completion),
    Function2<Any?, Any?, Any?> {
    private var label: Int = 0

    /**
     * The scope passed as value is dropped; only owner, place and holderId carry over to the copy.
     */
    override fun create(value: Any?, completion: Continuation2): Continuation2 =
        PlaceEventCoroutine(
            this.owner,
            this.place,
            this.holderId,
            completion,
        )

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val continuation = this.create(p1 as CoroutineScope, p2 as Continuation2)
        return (continuation as PlaceEventCoroutine).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val async = CoroutineSingletons.COROUTINE_SUSPENDED

        when (this.label) {
            0 -> {
                ResultKt.throwOnFailure(result)

                val st = this.owner
                // Advanced before emit so that a suspended emit resumes into state 1 and is not
                // sent twice.
                this.label = 1

                return if (
                    st.interstitialEvents.emit(
                        BannerAdViewUnloaded(
                            this.place,
                            this.holderId,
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
