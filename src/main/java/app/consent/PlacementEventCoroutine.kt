/*
 * Sends one AdPlacementEvent built from unitId, largeScreen, pckInterval and bothAdUnits on the
 * owner's rewardedEvents flow. invoke makes a copy through create and runs invokeSuspend. Label 0
 * emits and returns the suspension marker or Unit, label 1 is the resume after a suspended emit
 * and returns Unit, and any other label throws.
 */
package app.consent

import kotlin.Unit
import ak.Continuation2
import bk.CoroutineSingletons
import ck.SuspendLambda
import en.CoroutineScope
import sb.ResultKt
import je.AdResult
import je.AdPlacementEvent

internal class PlacementEventCoroutine(
    private val owner: AdmobManager,
    private val unitId: String,
    private val largeScreen: Boolean,
    private val pckInterval: Int,
    private val bothAdUnits: AdResult,
    completion: Continuation2?,
) : SuspendLambda(2, completion),
    Function2<Any?, Any?, Any?> {
    private var label: Int = 0

    /**
     * All five values carry over unchanged; the scope passed as value is not kept, since no state
     * reads it.
     */
    override fun create(value: Any?, completion: Continuation2): Continuation2 =
        PlacementEventCoroutine(
            this.owner,
            this.unitId,
            this.largeScreen,
            this.pckInterval,
            this.bothAdUnits,
            completion,
        )

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val continuation = this.create(p1 as CoroutineScope, p2 as Continuation2)
        return (continuation as PlacementEventCoroutine).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val async = CoroutineSingletons.COROUTINE_SUSPENDED

        when (this.label) {
            0 -> {
                ResultKt.throwOnFailure(result)

                val st = this.owner
                // label moves to 1 before the emit, so a resume after suspension goes straight to
                // the finishing branch instead of building a second event.
                this.label = 1

                return if (
                    st.rewardedEvents.emit(
                        AdPlacementEvent(
                            this.unitId,
                            this.largeScreen,
                            this.pckInterval,
                            this.bothAdUnits,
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
