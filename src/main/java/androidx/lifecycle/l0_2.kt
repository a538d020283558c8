/*
 * Runs one of twelve numbered suspend bodies, or a default body, through a single callable class,
 * choosing the body by the case number fixed at construction. The secondary constructors fix that
 * number and place their extra object in captured, so each body reads its inputs from captured,
 * input and the invoke argument. Some bodies build or call further instances: the edit body wraps
 * its transform in a case 5 instance, and the actor body calls a stored instance once per received
 * message. Only cases 1, 2, 5 and 11 return something other than Unit.
 */
package androidx.lifecycle

import app.consent.AppOpenManager
import android.content.BroadcastReceiver
import android.util.Log
import com.google.firebase.crashlytics.internal.common.CrashlyticsAppQualitySessionsSubscriber
import events.TextEvent
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import storage.JavaDataStorage

/**
 * Several suspend lambda bodies sharing one class; [caseId] selects the body that runs.
 */
@Suppress("UNCHECKED_CAST")
class l0_2(
    val caseId: Int,
    val input: Any?
) : suspend (Any?) -> Any? {
    /**
     * Holds the second object a body needs besides input; the primary constructor leaves it null,
     * so any body that casts it depends on a secondary or three-argument constructor having set
     * it.
     */
    var captured: Any? = null

    /**
     * Builds the default body: the pending broadcast result goes to captured and the scope body
     * goes to input, which is where the else branch reads them.
     */
    constructor(
        broadcastPendingResult: BroadcastReceiver.PendingResult,
        body: suspend CoroutineScope.() -> Unit
    ) : this(12, body) {
        captured = broadcastPendingResult
    }

    /**
     * Argument order differs from the primary constructor; captured is assigned only after the
     * primary constructor has run.
     */
    constructor(captured: Any?, input: Any?, caseId: Int) : this(caseId, input) {
        this.captured = captured
    }

    /**
     * The block becomes input, and state is kept in captured so that invoke can pass the state's b
     * field to the block.
     */
    constructor(block: suspend (Any?) -> Any?, state: e1.d_2) : this(2, block) {
        captured = state
    }

    /**
     * Roles are swapped here: the function goes to captured and the argument goes to input, and
     * case 11 calls the first with the second.
     */
    constructor(functionBody: suspend (Any?) -> Any?, argument: o4.q_2) : this(11, argument) {
        captured = functionBody
    }

    /**
     * Only cases 0, 3, 5 and 7 read value; every other body ignores it.
     */
    override suspend fun invoke(value: Any?): Any? {
        when (caseId) {
            0 -> {
                (input as suspend (CoroutineScope) -> Any?)(value as CoroutineScope)
                return Unit
            }
            1 -> {
                val dataStorage = captured as JavaDataStorage
                val editInProgress = dataStorage.editInProgress
                // A second edit started inside the callback finds the flag true and fails before
                // it touches the store.
                if (editInProgress.get() == true) {
                    throw IllegalStateException("Don't call JavaDataStorage.edit() from within an existing edit() callback.\nThis causes deadlocks, and is generally indicative of a code smell.\nInstead, either pass around the initial `MutablePreferences` instance, or don't do everything in a single callback. ")
                }
                editInProgress.set(true)
                try {
                    // The caller's transform is wrapped in a case 5 body, and that body is handed
                    // to the store call.
                    return dataStorage.dataStore.a(l0_2(5, t_2(1, null, input as Function1<*, *>))) as i1.h_2
                } finally {
                    // Clearing the flag in finally means a failing transform or store call still
                    // allows later edits.
                    editInProgress.set(false)
                }
            }
            2 -> {
                return (input as suspend (Any?) -> Any?)((captured as e1.d_2).b)
            }
            3 -> {
                e1.o0_2.c(input as e1.o0_2, value as e1.e1_2)
                return Unit
            }
            4 -> {
                val actor = input as w5.h_2
                // The counter must already count at least one pending message before the loop
                // starts.
                check(((actor.d as a7.f_2).b as AtomicInteger).get() > 0)
                // Each pass checks that the scope is still active, receives one message and hands
                // it to the stored consumer. With a count of 3 and no increments in the meantime,
                // the loop makes three passes and stops when the decrement reaches 0.
                do {
                    (actor.a as CoroutineScope).coroutineContext.ensureActive()
                    val consumeMessage = actor.b as l0_2
                    val messageQueue = actor.c as Channel<*>
                    consumeMessage(messageQueue.receive())
                } while (((actor.d as a7.f_2).b as AtomicInteger).decrementAndGet() != 0)
                return Unit
            }
            5 -> {
                val preferences = value as i1.h_2
                // The transform edits a mutable copy, not the snapshot passed in, and that copy is
                // returned.
                val mutablePreferences = i1.b_2(preferences.a().toMutableMap(), false)
                (input as suspend (Any?) -> Any?)(mutablePreferences)
                return mutablePreferences
            }
            6 -> {
                (captured as AppOpenManager).eventFlow.a(TextEvent(input as String))
                return Unit
            }
            7 -> {
                (input as `in`.d_2).a(value as gn.r_2)
                return Unit
            }
            8 -> {
                val sessions = captured as kd.l_2
                val settings = sessions.b
                val subscribers = ld.d_2.a.b() as Map<*, *>
                // An empty subscriber map also takes this early exit, because none is true on an
                // empty collection.
                if (subscribers.values.none { (it as CrashlyticsAppQualitySessionsSubscriber).isDataCollectionEnabled }) {
                    m4.h0_2.f(Log.d("FirebaseSessions",
                            "No Sessions subscribers. Not listening to lifecycle events."))
                    return Unit
                }
                settings.b()
                // The first non-null source wins, and both null means enabled. For example, null
                // followed by false gives false.
                val enabled = settings.a.a() ?: settings.b.a() ?: true
                if (!enabled) {
                    m4.h0_2.f(Log.d("FirebaseSessions",
                            "Sessions SDK disabled. Not listening to lifecycle events."))
                } else {
                    val app = sessions.a
                    val listener = com.facebook.appevents.u_2(17)
                    app.a()
                    app.j.add(listener)
                }
                return Unit
            }
            9 -> {
                val sessionData = input as kd.j0_2
                val repository = captured as kd.f1_2
                try {
                    repository.f.a(t_2(5, null, repository))
                } catch (e: Exception) {
                    Log.d("FirebaseSessions",
                            "App foregrounded, failed to update data. Message: " + e.message)
                    // Fallback runs only when the update throws and repository.d accepts the
                    // session data. The new details are stored, published in a new coroutine and
                    // recorded as FALLBACK.
                    if (repository.d(sessionData)) {
                        val sessionDetails = repository.c.a(sessionData.a)
                        repository.i = kd.j0_2.a(sessionData, sessionDetails, null, null, 4)
                        val publisher = repository.d as kd.s0_2
                        CoroutineScope(publisher.e).launch(block = kd.t0_2(publisher, sessionDetails, null))
                        kd.f1_2.a(repository, sessionDetails.a, kd.d1.FALLBACK)
                    }
                }
                return Unit
            }
            10 -> {
                val onCompleted = input as Function0<*>
                try {
                    m4.f1_2.b(captured as m4.f1_2)
                } finally {
                    // onCompleted runs in finally, so it fires even when the call throws.
                    onCompleted()
                }
                return Unit
            }
            11 -> {
                return (captured as suspend (Any?) -> Any?)(input as o4.q_2)
            }
            else -> {
                val pendingResult = captured as BroadcastReceiver.PendingResult
                try {
                    // Only a timeout is caught here; any other exception from the body propagates
                    // unchanged.
                    withTimeout(4500L, e1.x_2(null, pendingResult, input as suspend CoroutineScope.() -> Unit))
                } catch (e: TimeoutCancellationException) {
                    // Only a timed-out body leaves the broadcast to be finished here.
                    pendingResult.finish()
                }
                return Unit
            }
        }
    }
}
