/*
 * Runs one of several deferred jobs, chosen by the integer a, with b, c and d as that job's
 * arguments. Branch 0 passes a throwable and a map to CrashlyticsCore. Branch 1 refreshes a period
 * queue tracker from a newly built period list. Branch 2 reports media load data to the playback
 * analytics. Branch 3 passes its arguments on to a_2.c. Branch 4 and every other value start a
 * billing product query through reflection and a dynamic proxy listener, guarded by CrashShield.
 */
package com.google.firebase.crashlytics.internal.common

import analytics.AnalyticsCollector
import analytics.PeriodQueueTracker
import analytics.PlaybackAnalytics
import android.util.Pair
import billing.BillingClientWrapper
import billing.BillingParamsClientWrapper
import billing.ProductType
import billing.QueryInvocationHandler
import billing.ReflectionInvoker
import collect.FrozenList
import com.mbridge.msdk.config.dynamic.binddata.wrapper.a_2
import com.mbridge.msdk.config.dynamic.binddata.wrapper.d_2
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import player.MediaPlayerWrapper
import player.PeriodQueue
import player.SourceEventForwarder
import proxy.ArgsInvocationHandler
import safety.CrashShield
import source.LoadData
import source.PeriodId

/**
 * A branch throws ClassCastException if b, c or d are not the types that branch casts them to. Any
 * value of a outside 0 to 4 falls into the params-based billing branch.
 */
class f_2(
    @JvmField val b: Any?,
    @JvmField val c: Any?,
    @JvmField val d: Any?,
    @JvmField val a: Int,
) : Runnable {

    override fun run() {
        when (a) {
            0 -> CrashlyticsCore.i(b as CrashlyticsCore?, c as Throwable?, d as Map<*, *>?)
            1 -> {
                val periodQueue = b as PeriodQueue
                val builder = c as FrozenList.Builder
                val readingPeriod = d as PeriodId?

                val collector = periodQueue.analyticsCollector
                val periods = builder.build()
                val playbackAnalytics = collector as PlaybackAnalytics
                val tracker = playbackAnalytics.queueTracker
                val player = playbackAnalytics.player!!
                tracker.queue = FrozenList.copyOf(periods)
                // If the list is empty, the playing and reading periods keep their old values.
                // Otherwise the first period becomes the playing one, and readingPeriod must be
                // non-null or the !! throws.
                if (periods.isNotEmpty()) {
                    tracker.playingPeriod = periods[0] as PeriodId
                    tracker.readingPeriod = readingPeriod!!
                }
                // The current period is looked up only when none is set. The lookup uses the
                // player, the new queue, the playing period and the tracker's period.
                if (tracker.currentPeriod == null) {
                    tracker.currentPeriod =
                        PeriodQueueTracker.findCurrentPeriod(player, tracker.queue, tracker.playingPeriod, tracker.period)
                }
                tracker.updateTimelines((player as MediaPlayerWrapper).currentTimeline())
            }
            2 -> {
                val forwarder = b as SourceEventForwarder
                val pair = c as Pair<*, *>
                val loadData = d as LoadData?

                val collector = forwarder.sourceList.analyticsCollector as AnalyticsCollector
                val windowIndex = pair.first as Int
                val periodId = pair.second as PeriodId?
                (collector as PlaybackAnalytics).onMediaLoadData(windowIndex, periodId, loadData)
            }
            3 -> {
                a_2.c(b as d_2?, c as String?, d)
            }
            4 -> {
                val wrapper = b as BillingClientWrapper
                val listenerClass = wrapper.listenerClass
                val productType = c as ProductType
                val completionHandler = d as Runnable
                // If CrashShield reports the wrapper class, the query is skipped entirely. Any
                // throw inside is handed to CrashShield for that class instead of escaping run.
                if (!CrashShield.isCrashing(BillingClientWrapper::class.java)) {
                    try {
                        // Proxy.newProxyInstance builds an object that implements listenerClass.
                        // Every method call on it goes to a QueryInvocationHandler holding the
                        // wrapper, the product type and the completion handler.
                        val listener =
                            Proxy.newProxyInstance(
                                listenerClass.classLoader,
                                arrayOf(listenerClass),
                                QueryInvocationHandler(wrapper, productType, completionHandler),
                            )
                        val clientClass = wrapper.clientClass
                        val queryMethod: Method = wrapper.queryMethod
                        val crashing = CrashShield.isCrashing(wrapper)
                        var client: Any? = null
                        // The client is read only if CrashShield does not report this instance. A
                        // throw while reading is handled and leaves client null, and the query
                        // below is still invoked.
                        if (!crashing) {
                            try {
                                client = wrapper.client
                            } catch (e: Throwable) {
                                CrashShield.handle(wrapper, e)
                            }
                        }
                        // Calls queryMethod on the client with productType.type and the proxy
                        // listener.
                        ReflectionInvoker.invoke(clientClass, queryMethod, client, productType.type, listener)
                    } catch (e: Throwable) {
                        CrashShield.handle(BillingClientWrapper::class.java, e)
                    }
                }
            }
            else -> {
                val wrapper = b as BillingParamsClientWrapper
                val listenerClass = wrapper.listenerClass
                val productType = c as ProductType
                val completionHandler = d as Runnable
                if (!CrashShield.isCrashing(BillingParamsClientWrapper::class.java)) {
                    try {
                        // Works like branch 4, except that the proxy forwards to an
                        // ArgsInvocationHandler given the product type and completion handler as
                        // an argument array.
                        val listener =
                            Proxy.newProxyInstance(
                                listenerClass.classLoader,
                                arrayOf(listenerClass),
                                ArgsInvocationHandler(wrapper, arrayOf<Any?>(productType, completionHandler)),
                            )
                        val clientClass = wrapper.clientClass
                        val queryMethod: Method = wrapper.queryMethod
                        val crashing = CrashShield.isCrashing(wrapper)
                        var params: Any? = null
                        var client: Any? = null
                        if (!crashing) {
                            try {
                                client = wrapper.client
                            } catch (e: Throwable) {
                                CrashShield.handle(wrapper, e)
                            }
                        }
                        val builderClass = wrapper.paramsBuilderClass
                        // This is checked again after the client read. Params are built only if
                        // CrashShield does not report the wrapper at this point; otherwise params
                        // stays null.
                        if (!CrashShield.isCrashing(wrapper)) {
                            try {
                                // The builder is created with a null receiver, then given
                                // productType.type, then built, with each reflective result
                                // feeding the next call.
                                val builder: Any? = ReflectionInvoker.invoke(wrapper.paramsClass, wrapper.newBuilderMethod, null)
                                val typedBuilder: Any? =
                                    ReflectionInvoker.invoke(builderClass, wrapper.setProductTypeMethod, builder, productType.type)
                                params = ReflectionInvoker.invoke(builderClass, wrapper.buildMethod, typedBuilder)
                            } catch (e: Throwable) {
                                CrashShield.handle(wrapper, e)
                            }
                        }
                        ReflectionInvoker.invoke(clientClass, queryMethod, client, params, listener)
                    } catch (e: Throwable) {
                        CrashShield.handle(BillingParamsClientWrapper::class.java, e)
                    }
                }
            }
        }
    }
}
