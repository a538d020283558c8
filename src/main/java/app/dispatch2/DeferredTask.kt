/*
 * A Runnable that holds a kind code and two untyped arguments, and when run casts them to the
 * types that kind expects and performs one action. The actions include reporting playback metrics,
 * forwarding player and renderer events, finishing a job, logging an event, scheduling or sending
 * indexing work, swapping a video surface and storing the audio service. Each kind must be given
 * arguments of the matching types, or run() throws ClassCastException. Several branches skip their
 * work when FailureGuard is disabled for a class, and send any Throwable to FailureGuard instead
 * of letting it escape. Kinds outside 0 to 21 fall to the ChatDetailFragment branch.
 */
package app.dispatch2

import actions.FragmentAction
import android.app.job.JobParameters
import android.content.Context
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.os.Bundle
import android.util.Log
import android.view.Surface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.q_2
import androidx.fragment.app.strictmode.Violation
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import app.events.ConnectivityFlow
import app.status.viewmodel.ChatDetailFragment
import audio.AudioHolder
import billing.BillingClientVersion
import billing.BillingVersionReporter
import com.facebook.AccessToken
import com.facebook.appevents.r_2
import com.facebook.internal.i0_2
import com.facebook.o_2
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.internal.ads.lu
import com.google.firebase.perf.metrics.AppStartTrace
import common.CompletionSignal
import common.ValueConsumer
import dispatch.EventAction
import guard.FailureGuard
import indexing.EventReporter
import indexing.IndexingScheduler
import indexing.IndexingTask
import input.EditTextHandler
import items.ApplyItemsCoroutine
import java.util.Timer
import java.util.concurrent.CopyOnWriteArrayList
import mediasource.SourceQueue
import mediatypes.MediaUpdate
import perf.AppState
import perf.TraceMetric
import playback.StateHub
import player.PlayerListener
import player.PlayerStats
import player.UpdateEvent
import renderer.DispatchTask
import renderer.EventDispatcher
import renderer.MediaRenderer
import renderer.RendererReport
import tasks.UiTasks
import upload.UploadRetryState

/**
 * kind alone picks the branch in run(), and first and second are read only by that branch.
 */
class DeferredTask(val kind: Int, val first: Any?, val second: Any?) : Runnable {
    override fun run() {
        when (kind) {
            // Kinds 0 and 1 both expect a PlaybackSessionHolder first and differ only in what they
            // report to its session.
            0 -> (first as PlaybackSessionHolder).playbackSession.reportPlaybackMetrics(second as PlaybackMetrics)
            1 -> (first as PlaybackSessionHolder).playbackSession.reportPlaybackStateEvent(second as PlaybackStateEvent)
            2 -> (first as EventDispatcher).let { analyticsListener ->
                synchronized(second as PlayerStats) {}
                (analyticsListener.playerListener.player.analytics as AnalyticsCollector).let {
                    // The event time is taken for the current entry of the period queue at the
                    // moment of sending.
                    it.send(it.eventTimeFor(it.periodQueue.current), 1013, GenericCallback(4))
                }
            }
            3 -> (first as lu).let { afterDraw ->
                (second as RendererReport).let { report ->
                    (afterDraw.b as MediaRenderer).eventDispatcher.let { dispatcher ->
                        dispatcher.handler?.post(DispatchTask(dispatcher, report, 9))
                    }
                }
            }
            4 -> (first as JobInfoSchedulerService).let { jobService ->
                (second as JobParameters).let { jobParameters ->
                    jobService.jobFinished(jobParameters, false)
                }
            }
            5 -> (first as Runnable).let { action ->
                (second as q_2).let { release ->
                    try {
                        action.run()
                    } finally {
                        // The finally block makes the second object's a() run even when the action
                        // throws, and the exception still propagates afterwards.
                        release.a()
                    }
                }
            }
            6 -> (first as ValueConsumer).accept(second)
            7 -> (first as SourceQueue).submit(second as ApplyItemsCoroutine)
            8 -> (first as String).let { violationMessage ->
                (second as Violation).apply {
                    Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $violationMessage", this)
                    // The violation is logged and then rethrown, so this kind never returns
                    // normally from run().
                    throw this
                }
            }
            9 -> (first as View).let { subject ->
                (second as EditTextHandler).let { ctr ->
                    if (!FailureGuard.isDisabled(EditTextHandler::class.java)) {
                        try {
                            // Views that are not EditText are ignored, and errors from handle() go
                            // to FailureGuard.
                            if (subject is EditText) {
                                ctr.handle(subject)
                            }
                        } catch (e_f: Throwable) {
                            FailureGuard.handle(EditTextHandler::class.java, e_f)
                        }
                    }
                }
            }
            // A success code changes nothing, and so does a code that is in neither set; only
            // retry codes touch the shared UploadRetryState.
            10 -> (first as Int?).let { response ->
                (second as List<*>).let { originalEvents ->
                    if (!UploadRetryState.SUCCESS_CODES.contains(response)) {
                        if (UploadRetryState.RETRY_CODES.contains(response)) {
                            // Example: counters 0 to 4 each re-queue the events and count up, so
                            // the sixth retry in a row sees 5, clears the queue and resets the
                            // counter to 0.
                            if (UploadRetryState.counter >= 5) {
                                UploadRetryState.transformedEvents.clear()
                                UploadRetryState.counter = 0
                            } else {
                                // Inserting at index 0 puts the original events ahead of anything
                                // already queued.
                                UploadRetryState.transformedEvents.addAll(0, originalEvents)
                                UploadRetryState.counter++
                            }
                        }
                    }
                }
            }
            11 -> (first as ConnectivityFlow).let { connectivityFlow ->
                (second as MediaUpdate).let { stateListener ->
                    (connectivityFlow.source as StateHub).listeners.add(stateListener)
                }
            }
            12 -> (first as EventDispatcher).let { listener ->
                (second as MediaUpdate).let { eventListener ->
                    listener.playerListener.player.run {
                        // latestUpdate is stored before the event is sent, so a listener that
                        // reads it during the event sees the new value.
                        latestUpdate = eventListener
                        listeners.sendEvent(25, UpdateEvent(eventListener))
                    }
                }
            }
            13 -> (first as EventDispatcher).let { analyticsListener ->
                (second as PlayerStats).let { stats ->
                    synchronized(stats) {}
                    (analyticsListener.playerListener.player.analytics as AnalyticsCollector).let {
                        // One event time is computed and shared by send() and the EventAction, so
                        // both carry the same timestamp.
                        val eventTime = it.eventTimeFor(it.periodQueue.current)
                        it.send(eventTime, 1020, EventAction(eventTime, stats, 27))
                    }
                }
            }
            14 -> (first as String).let { eventName ->
                (second as Bundle).let { params ->
                    if (!FailureGuard.isDisabled(EventReporter::class.java)) {
                        // Failures from building or logging the event are passed to FailureGuard
                        // instead of being thrown.
                        try {
                            o_2.a().let {
                                r_2(it).a.d(eventName, params)
                            }
                        } catch (e_f: Throwable) {
                            FailureGuard.handle(EventReporter::class.java, e_f)
                        }
                    }
                }
            }
            15 -> (first as IndexingScheduler).let { ctr ->
                (second as IndexingTask).let { cmd ->
                    if (!FailureGuard.isDisabled(IndexingScheduler::class.java)) {
                        try {
                            try {
                                // Cancelling the old timer means only one timer from this
                                // scheduler keeps running cmd, and clearing lastChecksum makes the
                                // next kind-16 check treat any setting as changed.
                                ctr.timer?.cancel()
                                ctr.lastChecksum = null
                                Timer().also {
                                    // The first run starts at once (delay 0) and then repeats
                                    // every 1000 ms.
                                    it.scheduleAtFixedRate(cmd, 0, 1000)
                                    ctr.timer = it
                                }
                            } catch (e_f: Exception) {
                                // Exceptions are logged here, while other Throwables reach
                                // FailureGuard in the outer catch.
                                Log.e(IndexingScheduler.TAG, "Error scheduling indexing job", e_f)
                            }
                        } catch (e_f: Throwable) {
                            FailureGuard.handle(IndexingScheduler::class.java, e_f)
                        }
                    }
                }
            }
            16 -> (first as String).let { pref ->
                (second as IndexingScheduler).let { ctr ->
                    if (!FailureGuard.isDisabled(IndexingScheduler::class.java)) {
                        try {
                            i0_2.o("MD5", pref.toByteArray()).let { settingChecksum ->
                                AccessToken.b_2.b().let {
                                    // A request is sent when there is no checksum or when it
                                    // differs from the last one, so a repeated identical setting
                                    // is skipped.
                                    if (settingChecksum == null || settingChecksum != ctr.lastChecksum) {
                                        IndexingScheduler.buildRequest(pref, it, o_2.b()).let { request ->
                                            ctr.sendRequest(request, settingChecksum)
                                        }
                                    }
                                }
                            }
                        } catch (e_f: Throwable) {
                            FailureGuard.handle(IndexingScheduler::class.java, e_f)
                        }
                    }
                }
            }
            17 -> com.mbridge.msdk.config.component.pipeline.a_2.c(
                first as com.mbridge.msdk.config.component.pipeline.a_2,
                second as com.mbridge.msdk.config.component.base.b_2
            )
            18 -> (first as SphericalGLSurfaceView).let { sphericalGLSurfaceView ->
                (second as SurfaceTexture).let { newTexture ->
                    // Swap in the new surface, then release the previous texture and surface
                    (sphericalGLSurfaceView.g to sphericalGLSurfaceView.h).apply {
                        Surface(newTexture).let {
                            sphericalGLSurfaceView.g = newTexture
                            sphericalGLSurfaceView.h = it
                            (sphericalGLSurfaceView.a as CopyOnWriteArrayList<PlayerListener>).forEach { listener ->
                                listener.player.setSurface(it)
                            }
                            // Here first and second are the Pair's old texture and surface, which
                            // were captured before the fields were reassigned.
                            first?.release()
                            second?.release()
                        }
                    }
                }
            }
            19 -> (first as AppStartTrace).let { appStartTrace ->
                (second as TraceMetric.Builder).let { onAppStatusCallback ->
                    appStartTrace.b.c(onAppStatusCallback.l() as TraceMetric, AppState.FOREGROUND_BACKGROUND)
                }
            }
            // The nullable cast lets a missing audio service be stored as null, and completion is
            // signalled in either case.
            20 -> (first as Context).let {
                (second as CompletionSignal).let { listener ->
                    AudioHolder.audioManager = it.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                    listener.complete()
                }
            }
            21 -> (first as BillingClientVersion).let { subscriptionManager ->
                (second as Context).let {
                    // Reporting failures go to FailureGuard, so this task never throws from the
                    // report call.
                    if (!FailureGuard.isDisabled(BillingVersionReporter::class.java)) {
                        try {
                            BillingVersionReporter.report(subscriptionManager, it.packageName)
                        } catch (e_f: Throwable) {
                            FailureGuard.handle(BillingVersionReporter::class.java, e_f)
                        }
                    }
                }
            }
            else -> (first as ChatDetailFragment).let { chatDetailFrag ->
                (second as List<*>).let { entries ->
                    UiTasks.launch(chatDetailFrag, FragmentAction(17, chatDetailFrag, entries))
                }
            }
        }
    }
}
