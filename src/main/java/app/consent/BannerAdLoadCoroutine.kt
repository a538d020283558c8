/*
 * Emits a BannerAdHolder's banner on the owner's interstitialEvents flow, as a two-argument
 * suspend lambda run in a CoroutineScope. invoke builds a fresh copy through create, which keeps
 * the scope, then runs invokeSuspend, a state machine keyed by label. A place with a non-blank
 * collapsibleType whose holder has collapsibleShowCount 0 first gets a BannerAdViewUnloaded event
 * and a wait of collapsibleDelay. Every path then reaches finish, which emits BannerAdUiResource
 * and counts the show.
 */
package app.consent

import en.Job
import app.flow.MutableUiState
import kotlin.Unit
import ak.Continuation2
import bk.CoroutineSingletons
import ck.SuspendLambda
import en.CoroutineScope
import en.CoroutineLauncher
import sb.ResultKt
import qe.BannerAdPlace
import ads2.BannerAdHolder
import je.BannerAdViewUnloaded
import je.BannerAdUiResource

internal class BannerAdLoadCoroutine(
    private val holder: BannerAdHolder,
    private val owner: AdmobManager,
    completion: Continuation2?,
) : SuspendLambda(2, completion),
    Function2<Any?, Any?, Any?> {
    /**
     * Kept across the unload emit and the delay so that states 1 and 2 reuse the same place;
     * cleared in finish before the last emit.
     */
    private var place: BannerAdPlace? = null
    /**
     * Resume point: 0 is the start, 1 is after the unload emit, 2 is after the delay and 3 is
     * after the final emit; any other value throws.
     */
    private var label: Int = 0
    /**
     * Holds the scope passed to create; it is written back before each suspension because states 1
     * and 2 read it from here.
     */
    private var originalResult: Any? = null

    override fun create(value: Any?, completion: Continuation2): Continuation2 {
        val continuation =
            BannerAdLoadCoroutine(this.holder, this.owner, completion)
        continuation.originalResult = value
        return continuation
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val continuation = this.create(p1 as CoroutineScope, p2 as Continuation2)
        return (continuation as BannerAdLoadCoroutine).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val flow = this.owner.interstitialEvents
        val async = CoroutineSingletons.COROUTINE_SUSPENDED
        val place: BannerAdPlace
        val coroutineScope: CoroutineScope
        // Becomes true only once the unload emit has completed, either directly in state 0 or on
        // resume in state 1.
        var waitBeforeShow = false

        when (this.label) {
            0 -> {
                ResultKt.throwOnFailure(result)
                coroutineScope = this.originalResult as CoroutineScope
                place = this.holder.adPlace as BannerAdPlace

                // a place with a collapsible type that was not shown yet is unloaded first and shown after its delay
                if (!place.collapsibleType.isNullOrBlank() && this.holder.collapsibleShowCount == 0) {
                    this.originalResult = coroutineScope
                    this.place = place
                    this.label = 1
                    if (
                        flow.emit(
                            BannerAdViewUnloaded(
                                place,
                                this.holder.id,
                            ),
                            this,
                        ) == async
                    ) {
                        return async
                    }
                    waitBeforeShow = true
                }
            }

            1 -> {
                place = this.place!!
                coroutineScope = this.originalResult as CoroutineScope
                ResultKt.throwOnFailure(result)
                waitBeforeShow = true
            }

            2 -> {
                place = this.place!!
                coroutineScope = this.originalResult as CoroutineScope
                ResultKt.throwOnFailure(result)
            }

            3 -> {
                ResultKt.throwOnFailure(result)
                return Unit
            }

            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }

        if (waitBeforeShow) {
            val delayMs = (this.holder.adPlace as BannerAdPlace).collapsibleDelay
            this.originalResult = coroutineScope
            this.place = place
            this.label = 2
            if (CoroutineLauncher.delay(delayMs, this) == async) {
                return async
            }
        }

        return finish(flow, coroutineScope, place, async)
    }

    private fun finish(
        flow: MutableUiState,
        coroutineScope: CoroutineScope,
        place: BannerAdPlace,
        async: Any,
    ): Any? {
        // A context with no Job counts as active. A cancelled scope or a missing bannerAd returns
        // without emitting and without raising collapsibleShowCount, so a later run still takes
        // the collapsible path.
        val isActive = coroutineScope.coroutineContext[Job]?.isActive ?: true
        val adView = this.holder.bannerAd
        if (!isActive || adView == null) {
            return Unit
        }
        this.holder.collapsibleShowCount++
        val event =
            BannerAdUiResource(
                adView,
                place,
                this.holder.id,
            )
        this.originalResult = null
        this.place = null
        this.label = 3
        return if (flow.emit(event, this) == async) {
            async
        } else {
            Unit
        }
    }
}
