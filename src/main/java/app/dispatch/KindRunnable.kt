/*
 * Casts target and argument to whatever the kind selector expects, then forwards code and argument
 * to that target when run() is called. Kind 0 sends an event to listener holders, kinds 2 and 3
 * deliver activity results through a ComponentResultRegistry, and the other kinds hand off to an
 * ad placer, a loader's handler or a TrackerConfig. If kind doesn't match the target it was built
 * with, run() fails with ClassCastException, so the constructor arguments must be chosen together.
 */
package app.dispatch

import activityresult.CallbackEntry
import android.content.Intent
import android.content.IntentSender
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.google.android.gms.internal.ads.gi0
import com.google.android.gms.internal.ads.yn_2
import config.TrackerConfig
import handlers.ValueHandler
import handlers.ValueHandlers
import ui.window.ComponentResultRegistry
import java.util.concurrent.CopyOnWriteArraySet

public class KindRunnable(
    val target: Any?,
    val code: Int,
    val argument: Any?,
    val kind: Int
) : Runnable {
    override fun run() {
        // Any kind outside 0 to 4, negative values included, falls through to the TrackerConfig
        // branch.
        when (kind) {
            0 -> {
                val set = target as CopyOnWriteArraySet<ListenerHolder>
                val function = argument as ListenerEvent
                // CopyOnWriteArraySet iterators walk a snapshot, so a listener that adds or
                // removes holders during dispatch doesn't change this loop.
                val iterator = set.iterator()
                while (iterator.hasNext()) {
                    val element = iterator.next()
                    // Released holders are skipped entirely: they get no flag, no queued mark and
                    // no callback.
                    if (!element.released) {
                        // -1 means the event carries no flag
                        if (code != -1) {
                            element.flags.add(code)
                        }
                        element.eventQueued = true
                        function.invoke(element.listener)
                    }
                }
            }
            1 -> {
                val placer = target as MaxAdPlacer
                val entries = argument as Collection<Int>?
                MaxAdPlacer.b(placer, code, entries)
            }
            2 -> {
                val creator = target as ComponentResultRegistry
                val castedObj = argument as gi0
                val dataObj = castedObj.a
                // An unknown request code maps to no name, and the result is then dropped.
                val nullableName = creator.requestKeys[code] as String?
                if (nullableName != null) {
                    val nullableSlot = creator.callbacks[nullableName] as CallbackEntry?
                    val nullableCallback = nullableSlot?.callback
                    // With no live callback, the parsed result is kept as pending and any earlier
                    // raw result for that key is dropped.
                    if (nullableCallback == null) {
                        creator.pendingResults.remove(nullableName)
                        creator.pendingParsedResults[nullableName] = dataObj
                    } else {
                        val observers = creator.launchedKeys
                        // The callback fires only if the key was still in launchedKeys, and
                        // removing it turns a repeated result for the same key into a no-op.
                        if (observers.remove(nullableName)) {
                            nullableCallback.onResult(dataObj)
                        }
                    }
                }
            }
            3 -> {
                val registry = target as ComponentResultRegistry
                val exception = argument as IntentSender.SendIntentException?
                val requestCode = code
                // A failed IntentSender launch becomes result code 0 (Activity.RESULT_CANCELED)
                // whose data carries the exception, so the waiting callback sees a cancellation.
                val resultData = Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                    .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception)
                registry.dispatchResult(requestCode, 0, resultData)
            }
            4 -> {
                val loader = target as yn_2
                val onAdLoaded = loader.d as ValueHandler
                onAdLoaded.handle(code, argument)
            }
            else -> {
                val config = target as TrackerConfig
                ValueHandlers.instance
                config.handle(code, argument)
            }
        }
    }
}
