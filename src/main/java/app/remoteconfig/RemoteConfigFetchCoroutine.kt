/*
 * Runs as one suspend block whose work on target is chosen by kind. It can read a preference map,
 * prepare an app-open manager, run background tasks on the IO dispatcher, drain or observe data
 * flows, or reload a language controller. The default kind starts a remote-config fetch and treats
 * it as timed out if it has not completed after ten seconds.
 */
package app.remoteconfig

import android.util.Log
import androidx.dynamicanimation.animation.c_2
import app.analytics2.logEvent
import app.bootstrap.CallbackAdapter
import app.callbacks.BooleanCallback
import app.consent.AppOpenManager
import app.flow.BackgroundTask
import app.flow.FlowSink
import app.language.FragmentLanguageBinding
import app.listeners.TaskFailureListener
import app.remoteconfig2.ReadyAwaiter
import app.remoteconfig2.RemoteConfigRepository
import app.remoteconfig2.RemoteDelayTask
import app.result.ResultHolder
import app.splash.startup.SplashViewModel
import app.sync.FlowChild
import app.sync.FlowChildCollector
import app.util2.isNetworkAvailable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withContext

/**
 * Suspend block shared by several callers; [kind] selects the work done on [target].
 */
class RemoteConfigFetchCoroutine(
    val kind: Int,
    val target: Any?
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        return when (kind) {
            0 -> {
                val store = target as PreferenceStore
                // Takes only the first stored snapshot. If the data flow completes without
                // emitting, the result is an empty map.
                store.dataStore.data.firstOrNull()?.asMap() ?: emptyMap<Any?, Any?>()
            }
            1 -> {
                val manager = target as AppOpenManager
                manager.prepare()
                // prepare must run before awaitReady; this coroutine suspends until the manager
                // reports ready.
                manager.awaitReady()
                Unit
            }
            2 -> {
                withContext(Dispatchers.IO, BackgroundTask(2, null, target as SplashViewModel))
                Unit
            }
            3 -> {
                (target as Flow<*>).collect()
                Unit
            }
            4 -> {
                withContext(Dispatchers.IO, BackgroundTask(4, null, target as ResultHolder))
                Unit
            }
            5 -> {
                val collector = target as FlowChildCollector
                val data = collector.dataStore.data
                c_2(14, data, FlowChild(collector, null)).y(FlowSink(1, collector))
                Unit
            }
            6 -> {
                (target as FragmentLanguageBinding).controller.reload()
                Unit
            }
            else -> {
                val repository = target as RemoteConfigRepository
                val analytics = repository.analytics
                // Cleared before the fetch starts, so a true value left by an earlier fetch cannot
                // skip the timeout check after the delay.
                repository.fetchCompleted = false
                // withContext suspends until ReadyAwaiter finishes on the main thread, so the
                // fetch below starts only after it.
                withContext(Dispatchers.Main, ReadyAwaiter(repository, null))
                analytics.logEvent("remote_config_fetch")
                Log.e("RemoteConfigRepository", "fetch loading")
                val client = repository.configClient
                val onComplete = BooleanCallback(5, repository)
                // The returned Task is not awaited. Its listeners run when it finishes, and the
                // delay below bounds how long this coroutine waits for them.
                client.remoteConfig().fetchAndActivate()
                    .addOnFailureListener(TaskFailureListener(5))
                    .addOnCompleteListener(CallbackAdapter(0, onComplete))
                // Give the fetch ten seconds before treating it as timed out
                delay(10000L)
                // If fetchCompleted is still false after 10000 ms, the timeout event is logged and
                // RemoteDelayTask runs only when the network is available. completeFetch(true,
                // false) is then called whether or not the network is available.
                if (!repository.fetchCompleted) {
                    analytics.logEvent("remote_config_fetch_timeout")
                    if (repository.context.isNetworkAvailable()) {
                        withContext(Dispatchers.Main, RemoteDelayTask(repository, null, 0))
                    }
                    Log.e("RemoteConfigRepository", "fetch complete timeout")
                    repository.completeFetch(true, false)
                }
                Unit
            }
        }
    }
}
