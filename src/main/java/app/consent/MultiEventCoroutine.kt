/*
 * Emits one event on a flow chosen by kind. Kind 0 sends AdEventData on an AdmobManager's
 * rewardedEvents, 1 sends AppOpenEventData on an AppOpenManager's eventFlow, and any other kind
 * sends a SortEvent of a list on a MediaScanner's photoState or videoState. owner and data are
 * stored as Any and cast back in create and invokeSuspend, so each kind needs the matching owner
 * and data types. Advancing label before each emit lets a suspended emit resume without emitting
 * again.
 */
package app.consent

import kotlin.Unit
import ak.Continuation2
import bk.CoroutineSingletons
import ck.SuspendLambda
import en.CoroutineScope
import sb.ResultKt
import app.sort.SortEvent
import app.cleanup.MediaScanner
import je.AdEventData
import je.AppOpenEventData

internal class MultiEventCoroutine : SuspendLambda,
    Function2<Any?, Any?, Any?> {
    private var label: Int = 0
    /**
     * Kinds 0 and 1 come from the first constructor; the second constructor always sets 2, and
     * create maps any other kind to the second constructor.
     */
    private val kind: Int
    private val owner: Any
    private val data: Any
    /**
     * For kinds 0 and 1 it is passed into the event; for the scanner kind it picks photoState
     * (true) or videoState (false).
     */
    private val flag: Boolean

    /**
     * Meant for kinds 0 and 1 with String data, since any other kind sends data through the List
     * cast of the scanner branch.
     */
    constructor(
        owner: Any,
        data: String,
        flag: Boolean,
        completion: Continuation2?,
        kind: Int,
    ) : super(2, completion) {
        this.kind = kind
        this.owner = owner
        this.data = data
        this.flag = flag
    }

    /**
     * Scanner form: kind is fixed at 2 and data is the list that gets wrapped in SortEvent.
     */
    constructor(
        flag: Boolean,
        owner: MediaScanner,
        data: List<*>,
        completion: Continuation2?,
    ) : super(2, completion) {
        this.kind = 2
        this.flag = flag
        this.owner = owner
        this.data = data
    }

    /**
     * For example, kind 1 rebuilds with an AppOpenManager owner and String data, while kind 2 or
     * any other value rebuilds through the scanner constructor, so a copy's kind is always 0, 1 or
     * 2.
     */
    override fun create(value: Any?, completion: Continuation2): Continuation2 =
        when (this.kind) {
            0 -> MultiEventCoroutine(
                this.owner as AdmobManager,
                this.data as String,
                this.flag,
                completion,
                0,
            )

            1 -> MultiEventCoroutine(
                this.owner as AppOpenManager,
                this.data as String,
                this.flag,
                completion,
                1,
            )

            else -> MultiEventCoroutine(
                this.flag,
                this.owner as MediaScanner,
                this.data as List<*>,
                completion,
            )
        }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val continuation = this.create(p1 as CoroutineScope, p2 as Continuation2)
        return (continuation as MultiEventCoroutine).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val async = CoroutineSingletons.COROUTINE_SUSPENDED
        var obj: Any?

        when (this.kind) {
            0 -> {
                when (this.label) {
                    0 -> {
                        ResultKt.throwOnFailure(result)
                        val st = this.owner as AdmobManager
                        val unit = this.data as String
                        this.label = 1
                        obj =
                            st.rewardedEvents.emit(
                                AdEventData(unit, this.flag),
                                this,
                            )
                        if (obj == async) {
                            return async
                        }
                    }

                    1 -> {
                        ResultKt.throwOnFailure(result)
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }

            1 -> {
                when (this.label) {
                    0 -> {
                        ResultKt.throwOnFailure(result)
                        val st = this.owner as AppOpenManager
                        val unit = this.data as String
                        this.label = 1
                        obj =
                            st.eventFlow.emit(
                                AppOpenEventData(unit, this.flag),
                                this,
                            )
                        if (obj == async) {
                            return async
                        }
                    }

                    1 -> {
                        ResultKt.throwOnFailure(result)
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }

            else -> {
                // These casts run on every entry, including resumes, so data and owner must keep
                // the scanner types for the whole run.
                val items = this.data as List<*>
                val st = this.owner as MediaScanner

                when (this.label) {
                    0 -> {
                        ResultKt.throwOnFailure(result)
                        // The two emits use different labels (1 for photo, 2 for video), although
                        // both resumes end the same way with Unit.
                        if (this.flag) {
                            this.label = 1
                            obj =
                                st.photoState.emit(
                                    SortEvent(items),
                                    this,
                                )
                            if (obj == async) {
                                return async
                            }
                        } else {
                            this.label = 2
                            obj =
                                st.videoState.emit(
                                    SortEvent(items),
                                    this,
                                )
                            if (obj == async) {
                                return async
                            }
                        }
                    }

                    1 -> {
                        ResultKt.throwOnFailure(result)
                    }

                    2 -> {
                        ResultKt.throwOnFailure(result)
                    }

                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
            }
        }
        // Reached after an emit that did not suspend or after any resume; every kind ends with
        // Unit.
        return Unit
    }
}
