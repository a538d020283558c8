/*
 * Runs one of several suspend lambdas chosen by kind, each written as a small state machine driven
 * by label. Each constructor stores up to three captured values in receiver, argument and extra.
 * create copies them into a fresh instance bound to a new completion, and invoke runs that copy's
 * invokeSuspend. invokeSuspend switches first on kind and then on label, setting label before each
 * suspending call so a later resume enters the next step, and returns COROUTINE_SUSPENDED whenever
 * a callee suspends. Kinds 0 to 10 have their own branches, and every other kind, including 11,
 * takes the last one.
 */
package app.coroutines

import android.net.Uri
import android.view.InputEvent
import androidx.lifecycle.Lifecycle
import channels.ChannelResult
import channels.ChannelResultFactory
import channels.ProducerScope
import channels.SendChannel
import com.applovin.impl.da_2
import com.applovin.impl.sdk.ad.d_2
import com.google.android.gms.internal.ads.cv
import com.google.android.gms.internal.ads.lq
import com.google.android.gms.internal.ads.zu
import com.google.android.play.core.integrity.r_2
import com.elnetra.base.ui.BaseFeatureActivity
import com.elnetra.base.whatsapp.service.WhatsAppNotificationListenerService
import com.elnetra.featurefirst.introv2.IntroV2Activity
import com.elnetra.featurefirst.introv3.IntroV3Activity
import com.elnetra.featuremain.ui.iap.BaseIapActivity
import continuations.Continuation2
import database.DatabaseHandle
import entities.MediaFile
import flows.Collector
import flows.EventFlow
import flows.ObservableState
import flows.ValueFlow
import app.fragment.AdScreenFragment
import app.fragment.ScopedCollectLambda
import functions.Transform
import helpers.ResultKt
import intrinsics.CoroutineSingletons
import java.io.File
import kotlin.coroutines.CoroutineContext
import lambdas.ContinuationImpl
import listeners.ListenerRegistry
import locks.Lock
import measurement.MeasurementClient
import operators.TransformOperator
import producers.ProducerSupport
import results.Outcome
import results.ResultFailure
import schedulers.IoScheduler
import scopes.CoroutineLauncher
import scopes.CoroutineScope
import scopes.Dispatchers
import selection.ItemComparator
import selection.ItemSelectionViewModel
import app.cleanup.ScanDirCoroutine
import app.sort.ItemsLoaded
import app.pellemex.ServiceTaskContinuation

/**
 * The arity 2 passed to super matches Function2, whose two parameters are the value handed to
 * create and the completion continuation.
 */
class DispatchContinuation : ContinuationImpl, Function2<Any?, Any?, Any?> {

    /**
     * Holds the step to resume at: 0 on a fresh instance, then 1, 2 or 3 once a suspending call
     * has been started; a label with no branch throws IllegalStateException.
     */
    @JvmField
    var label: Int = 0

    /**
     * Fixed at construction and read by both create and invokeSuspend, so it must agree with the
     * types stored in the three slots, or the casts there throw ClassCastException.
     */
    @JvmField
    val kind: Int

    /**
     * Mutable because kinds 2 and 5 get it from the value passed to create, and kind 8 reuses it
     * to keep the view model across its mutex suspension.
     */
    @JvmField
    var receiver: Any? = null

    /**
     * Mutable because kind 8 gets the coroutine scope here from create, then swaps in the mutex
     * before locking so the label 3 resume can read it back.
     */
    @JvmField
    var argument: Any? = null

    /**
     * Never reassigned after construction, unlike receiver and argument.
     */
    @JvmField
    val extra: Any?

    constructor(
        activity: BaseFeatureActivity,
        flow: ValueFlow,
        completion: Continuation2?,
        activity1: BaseFeatureActivity,
    ) : super(2, completion) {
        // Kind 6 puts the flow in argument and the second activity in extra, the reverse of kinds
        // 0 and 1, and create at kind 6 reads them from those same slots.
        kind = 6
        receiver = activity
        argument = flow
        extra = activity1
    }

    constructor(
        activity: IntroV2Activity,
        flow: EventFlow,
        completion: Continuation2?,
        activity1: IntroV2Activity,
    ) : super(2, completion) {
        // Kind 0 keeps the flow in extra and the second activity in argument; create rebuilds it
        // by reading the same slots back into this constructor.
        kind = 0
        receiver = activity
        extra = flow
        argument = activity1
    }

    constructor(
        activity: IntroV3Activity,
        flow: EventFlow,
        completion: Continuation2?,
        activity1: IntroV3Activity,
    ) : super(2, completion) {
        // Same slot layout as kind 0, differing only in the activity type and the action variant
        // used later.
        kind = 1
        receiver = activity
        extra = flow
        argument = activity1
    }

    constructor(
        activity: BaseIapActivity,
        state: ObservableState,
        completion: Continuation2?,
        activity1: BaseIapActivity,
    ) : super(2, completion) {
        // Kind 11 has no numbered branch, so both create and invokeSuspend reach it through their
        // else arms.
        kind = 11
        receiver = activity
        argument = state
        extra = activity1
    }

    constructor(
        argument: Any?,
        extra: Any?,
        completion: Continuation2?,
        kind: Int,
    ) : super(2, completion) {
        // Leaves receiver null; kinds 2 and 5 use this form, and create sets receiver from its
        // value right after building the copy.
        this.kind = kind
        this.argument = argument
        this.extra = extra
    }

    constructor(
        receiver: Any?,
        argument: Any?,
        extra: Any?,
        completion: Continuation2?,
        kind: Int,
    ) : super(2, completion) {
        // Used by kinds 3, 4, 9 and 10, where all three slots are filled when the copy is made.
        this.kind = kind
        this.receiver = receiver
        this.argument = argument
        this.extra = extra
    }

    constructor(
        fragment: AdScreenFragment,
        state: ObservableState,
        function: Function1<*, *>,
        completion: Continuation2?,
    ) : super(2, completion) {
        // Kind 7 keeps the fragment, the observable state and the collecting function, which later
        // build a ScopedCollectLambda.
        kind = 7
        receiver = fragment
        argument = state
        extra = function
    }

    constructor(viewModel: ItemSelectionViewModel, completion: Continuation2?) : super(2, completion) {
        // Only the view model is captured; argument stays null until create stores the value
        // there, and invokeSuspend reads it as a CoroutineScope at label 0.
        kind = 8
        extra = viewModel
    }

    /**
     * Returns a new instance with the same captures and the new completion, so each invoke starts
     * from label 0 without touching this one. Only kinds 2 and 5 (into receiver) and kind 8 (into
     * argument) keep the value; the rest ignore it.
     */
    override fun create(value: Any?, completion: Continuation2): Continuation2 {
        when (kind) {
            0 -> return DispatchContinuation(
                receiver as IntroV2Activity,
                extra as EventFlow,
                completion,
                argument as IntroV2Activity
            )
            1 -> return DispatchContinuation(
                receiver as IntroV3Activity,
                extra as EventFlow,
                completion,
                argument as IntroV3Activity
            )
            // Kind 2 keeps the channel and the element to send, and stores value in receiver.
            2 -> {
                val continuation = DispatchContinuation(argument as SendChannel, extra, completion, 2)
                continuation.receiver = value
                return continuation
            }
            3 -> return DispatchContinuation(
                receiver as MeasurementClient,
                argument as Uri,
                extra as InputEvent,
                completion,
                3
            )
            4 -> return DispatchContinuation(
                receiver as TransformOperator,
                argument as Collector,
                extra,
                completion,
                4
            )
            // For kind 5 the value becomes receiver, which invokeSuspend reads as the
            // ProducerScope at label 0.
            5 -> {
                val continuation = DispatchContinuation(argument as lq, extra as BaseFeatureActivity, completion, 5)
                continuation.receiver = value
                return continuation
            }
            6 -> return DispatchContinuation(
                receiver as BaseFeatureActivity,
                argument as ValueFlow,
                completion,
                extra as BaseFeatureActivity
            )
            7 -> return DispatchContinuation(
                receiver as AdScreenFragment,
                argument as ObservableState,
                extra as Function1<*, *>,
                completion
            )
            // For kind 8 the value becomes argument, read as the CoroutineScope when label is 0.
            8 -> {
                val continuation = DispatchContinuation(extra as ItemSelectionViewModel, completion)
                continuation.argument = value
                return continuation
            }
            9 -> return DispatchContinuation(
                receiver as CoroutineContext,
                argument as DatabaseHandle,
                extra as Function1<*, *>,
                completion,
                9
            )
            10 -> return DispatchContinuation(
                receiver as WhatsAppNotificationListenerService,
                argument as String,
                extra as String,
                completion,
                10
            )
            else -> return DispatchContinuation(
                receiver as BaseIapActivity,
                argument as ObservableState,
                completion,
                extra as BaseIapActivity
            )
        }
    }

    /**
     * Passing Unit as the first result lets throwOnFailure at label 0 pass. The return value is
     * either the lambda's own result or COROUTINE_SUSPENDED if a step suspended.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1, p2 as Continuation2) as DispatchContinuation).invokeSuspend(Unit)

    /**
     * result is Unit on the first run and the resumed value afterwards; each branch calls
     * throwOnFailure on it so a failed resume rethrows before any work continues.
     */
    override fun invokeSuspend(result: Any?): Any? {
        when (kind) {
            // Kind 0 repeats SuspendAction variant 0 over the EventFlow while the IntroV2Activity
            // is at least CREATED, and finishes with Unit once repeatOnLifecycle returns.
            0 -> {
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        ResultKt.throwOnFailure(result)
                        val host = receiver as IntroV2Activity
                        val action = SuspendAction(extra as EventFlow, null, argument as IntroV2Activity, 0)
                        // Setting label before the call means a resume after suspension lands in
                        // the label 1 arm, which only rethrows a failure and returns Unit.
                        label = 1
                        if (ResultKt.repeatOnLifecycle(host, Lifecycle.State.CREATED, action, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> ResultKt.throwOnFailure(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            1 -> {
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        ResultKt.throwOnFailure(result)
                        val host = receiver as IntroV3Activity
                        // Same flow as kind 0, using the IntroV3Activity and SuspendAction variant
                        // 2.
                        val action = SuspendAction(extra as EventFlow, null, argument as IntroV3Activity, 2)
                        label = 1
                        if (ResultKt.repeatOnLifecycle(host, Lifecycle.State.CREATED, action, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> ResultKt.throwOnFailure(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            2 -> {
                // Sends the value and reports the outcome as a channel result.
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                // outcome ends as either Unit or a failure value, both when send completes at once
                // at label 0 and when the coroutine resumes at label 1.
                val outcome: Any?
                if (label != 0) {
                    if (label != 1) {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                    }
                    // On resume a failed result is caught here and turned into a failure value
                    // instead of being thrown, just as a throw from send is at label 0.
                    outcome = try {
                        ResultKt.throwOnFailure(result)
                        Unit
                    } catch (e: Throwable) {
                        ResultKt.createFailure(e)
                    }
                } else {
                    ResultKt.throwOnFailure(result)
                    val channel = argument as SendChannel
                    outcome = try {
                        label = 1
                        if (channel.send(this, extra) === suspended) {
                            return suspended
                        }
                        Unit
                    } catch (e: Throwable) {
                        ResultKt.createFailure(e)
                    }
                }
                // For example, if send completes, the return is ChannelResult(Unit); if it throws
                // e, it is ChannelResult(closed(e)), built from exceptionOrNull of the failure.
                val value: Any? = if (outcome !is ResultFailure) {
                    Unit
                } else {
                    ChannelResultFactory.closed(Outcome.exceptionOrNull(outcome))
                }
                return ChannelResult(value)
            }
            3 -> {
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        ResultKt.throwOnFailure(result)
                        // Kind 3 calls registerSource on the client's manager with the stored Uri
                        // and InputEvent; whatever that call returns is discarded and the lambda
                        // yields Unit.
                        val manager = (receiver as MeasurementClient).manager
                        val uri = argument as Uri
                        val event = extra as InputEvent
                        label = 1
                        if (manager.registerSource(uri, event, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> ResultKt.throwOnFailure(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            4 -> {
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        ResultKt.throwOnFailure(result)
                        // Kind 4 calls the operator's transform with the stored collector and the
                        // extra value as its second argument, suspending if the transform does.
                        val transform = (receiver as TransformOperator).transform
                        val collector = argument as Collector
                        label = 1
                        if ((transform as Transform).invoke(collector, extra, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> ResultKt.throwOnFailure(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            5 -> {
                // The holder is read on every run but used only at label 0.
                val holder = argument as lq
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        ResultKt.throwOnFailure(result)
                        val scope = receiver as ProducerScope
                        // The listener wraps the producer scope, and CallbackAction 7 gets the
                        // same holder and listener so the close step can reach both.
                        val listener = d_2(1, scope)
                        (holder.b as ListenerRegistry).register(extra as BaseFeatureActivity, da_2(1), listener)
                        // Unregisters the listener once the producer is closed.
                        val onClose = CallbackAction(7, holder, listener)
                        label = 1
                        // awaitClose keeps the producer open until it is closed and then runs
                        // onClose; on resume the label 1 arm only rethrows a failure.
                        if (ProducerSupport.awaitClose(scope, onClose, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> ResultKt.throwOnFailure(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            6 -> {
                // Unlike kinds 0, 1, 7 and 11, which use CREATED, kind 6 repeats only while the
                // activity is at least STARTED, running SuspendAction variant 19.
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        ResultKt.throwOnFailure(result)
                        val lifecycleOwner = receiver as BaseFeatureActivity
                        val action = SuspendAction(argument as ValueFlow, null, extra as BaseFeatureActivity, 19)
                        label = 1
                        if (ResultKt.repeatOnLifecycle(lifecycleOwner, Lifecycle.State.STARTED, action, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> ResultKt.throwOnFailure(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            7 -> {
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        ResultKt.throwOnFailure(result)
                        // Uses the fragment's viewLifecycleOwner rather than the fragment itself,
                        // so the repeat follows the view's lifecycle.
                        val viewLifecycleOwner = (receiver as AdScreenFragment).viewLifecycleOwner
                        val scope = ScopedCollectLambda(argument as ObservableState, extra as Function1<*, *>, null, 1)
                        label = 1
                        if (ResultKt.repeatOnLifecycle(viewLifecycleOwner, Lifecycle.State.CREATED, scope, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> ResultKt.throwOnFailure(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            8 -> {
                // Kind 8 has four steps: label 0 loads a file list on IoScheduler, label 1 resumes
                // with that list, label 2 resumes after the per-file jobs, and label 3 resumes
                // once the mutex is held.
                var viewModel = extra as ItemSelectionViewModel
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                val lock: Lock
                // Locals do not survive suspension, so at label 3 the view model and the lock are
                // restored from receiver and argument, where they were stored before mutex.lock.
                if (label == 3) {
                    viewModel = receiver as ItemSelectionViewModel
                    lock = argument as Lock
                    ResultKt.throwOnFailure(result)
                } else {
                    // At label 2 the per-file jobs are done, so control skips the scan and goes
                    // straight to taking the mutex.
                    if (label == 2) {
                        ResultKt.throwOnFailure(result)
                    } else {
                        val scope: CoroutineScope
                        var files = result
                        when (label) {
                            0 -> {
                                ResultKt.throwOnFailure(result)
                                scope = argument as CoroutineScope
                                // The scope is written back to argument so the label 1 resume can
                                // read it again.
                                argument = scope
                                label = 1
                                // If withContext completes at once, files holds its list here;
                                // after a suspension the list arrives as result, which files was
                                // set to before the when.
                                files = CoroutineLauncher.withContext(IoScheduler.instance, cv(2, null, 1), this)
                                if (files === suspended) {
                                    return suspended
                                }
                            }
                            1 -> {
                                scope = argument as CoroutineScope
                                ResultKt.throwOnFailure(result)
                            }
                            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        }
                        // Runs one task per file in parallel and waits for all of them.
                        val jobs = ArrayList<Any?>()
                        // For example, three files start three async jobs on the default
                        // dispatcher; an empty list leaves jobs empty and it is still passed to
                        // r_2.d.
                        for (file in files as List<File>) {
                            jobs.add(
                                CoroutineLauncher.async(
                                    scope,
                                    Dispatchers.defaultDispatcher,
                                    ScanDirCoroutine(file, viewModel, null, 1),
                                    2
                                )
                            )
                        }
                        // The scope is cleared before suspending because nothing after label 2
                        // reads it.
                        argument = null
                        label = 2
                        if (r_2.d(jobs, this) === suspended) {
                            return suspended
                        }
                    }
                    // The mutex goes into argument and the view model into receiver before lock,
                    // so the label 3 resume can recover both.
                    val mutex = viewModel.mutex
                    argument = mutex
                    receiver = viewModel
                    label = 3
                    if (mutex.lock(this) === suspended) {
                        return suspended
                    }
                    lock = mutex
                }
                // The finally block releases the mutex even if sorting or updateState throws.
                try {
                    val items = viewModel.items
                    // A list of zero or one item is already in order, so sorting is skipped.
                    if (items.size > 1) {
                        items.sortWith(ItemComparator())
                    }
                    // ItemsLoaded receives the view model's items list itself, now sorted in
                    // place.
                    viewModel.state.updateState(null, ItemsLoaded(viewModel.items))
                } finally {
                    lock.unlock(null)
                }
                return Unit
            }
            9 -> {
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                // Kind 9 returns whatever withContext gives, a real value or COROUTINE_SUSPENDED,
                // so no separate suspended check is needed; on resume label 1 returns the resumed
                // result.
                var outcome = result
                when (label) {
                    0 -> {
                        ResultKt.throwOnFailure(result)
                        val coroutineContext = receiver as CoroutineContext
                        val action = SuspendAction(argument as DatabaseHandle, extra as Function1<*, *>, null, 27)
                        label = 1
                        // The SuspendAction variant 27 carries the DatabaseHandle and the function
                        // and runs in the stored CoroutineContext.
                        outcome = CoroutineLauncher.withContext(coroutineContext, action, this)
                    }
                    1 -> ResultKt.throwOnFailure(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return outcome
            }
            10 -> {
                // Kind 10 has two steps on IoScheduler: first ServiceTaskContinuation variant 5
                // for the service and name, then saving a MediaFile through the repository.
                val name = extra as String
                val serviceScope = receiver as WhatsAppNotificationListenerService
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        ResultKt.throwOnFailure(result)
                        val continuation = ServiceTaskContinuation(serviceScope, name, null, 5)
                        label = 1
                        if (CoroutineLauncher.withContext(IoScheduler.instance, continuation, this) === suspended) {
                            return suspended
                        }
                    }
                    // After the first task resumes, control falls through to the save step below.
                    1 -> ResultKt.throwOnFailure(result)
                    2 -> {
                        ResultKt.throwOnFailure(result)
                        return Unit
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val messageRepository = serviceScope.repository()
                // The MediaFile is built with id 0L, the string from argument and the name from
                // extra.
                val file = MediaFile(0L, argument as String, name)
                // Label 2 marks the save as started, so its resume ends in the arm that returns
                // Unit.
                label = 2
                val saved = CoroutineLauncher.withContext(IoScheduler.instance, zu(messageRepository, file, null, 10), this)
                if (saved === suspended) {
                    return suspended
                }
                return Unit
            }
            else -> {
                // Reached for kind 11 and any other unmatched kind; it repeats a
                // ServiceTaskContinuation over the observable state while the BaseIapActivity is
                // at least CREATED.
                val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
                when (label) {
                    0 -> {
                        ResultKt.throwOnFailure(result)
                        val lifecycleScope = receiver as BaseIapActivity
                        val task = ServiceTaskContinuation(argument as ObservableState, null, extra as BaseIapActivity)
                        label = 1
                        if (ResultKt.repeatOnLifecycle(lifecycleScope, Lifecycle.State.CREATED, task, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> ResultKt.throwOnFailure(result)
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
        }
    }
}
