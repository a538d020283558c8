/*
 * Implements one two-argument suspend lambda whose body depends on variant: a lifecycle-state
 * check, a callback on preferences, a state comparison, a key-migration check, ad-failure cooldown
 * bookkeeping, session and cold-start resolution, and a blocking run of a captured lambda on the
 * scope's dispatcher. invoke casts the first argument to the type its variant expects, and create
 * copies the captured value into a fresh instance that stores that argument in receiver.
 * invokeSuspend then runs the copy. No branch keeps a label or resume point; each one returns its
 * result directly.
 */
package androidx.lifecycle

import adload.AdLoadEvent
import adload.AdType
import adload.NoFillError
import adload.OtherError
import app.consent.AdmobManager
import android.content.Context
import android.util.Log
import e1.d2_2
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import prefs.AppPreferences
import remoteconfig.RemoteConfigRepository

/**
 * Suspend lambda shared by several call sites; [variant] selects the body that runs.
 */
class t_2 : ck.i_2, Function2<Any?, Any?, Any?> {
    /**
     * Values 0 to 5 pick the matching branch; the Function2 constructor sets 6, which falls into
     * the else branches.
     */
    val variant: Int
    /**
     * Holds the u_2 for variant 0, the Function1 for 1, the d2_2 for 2, the key Set for 3, the
     * AdmobManager for 4, the kd.f1_2 for 5 and the lambda for 6.
     */
    val captured: Any?
    var receiver: Any? = null

    constructor(variant: Int, completion: ak.d_2?, captured: Any?) : super(2, completion) {
        this.variant = variant
        this.captured = captured
    }

    constructor(function: Function2<*, *, *>, completion: ak.d_2?) : super(2, completion) {
        variant = 6
        captured = function as ck.i_2
    }

    constructor(event: AdLoadEvent, manager: AdmobManager, completion: ak.d_2?) : super(2, completion) {
        variant = 4
        receiver = event
        captured = manager
    }

    override fun create(value: Any?, completion: ak.d_2): ak.d_2 {
        return when (variant) {
            0 -> {
                val copy = t_2(0, completion, captured as u_2)
                copy.receiver = value
                copy
            }
            1 -> {
                val copy = t_2(1, completion, captured as Function1<*, *>)
                copy.receiver = value
                copy
            }
            2 -> {
                val copy = t_2(2, completion, captured as d2_2)
                copy.receiver = value
                copy
            }
            3 -> {
                val copy = t_2(3, completion, captured as Set<*>)
                copy.receiver = value
                copy
            }
            // Only variant 4 drops value: the copy keeps the event given at construction, so the
            // scope passed to invoke is never read.
            4 -> t_2(receiver as AdLoadEvent, captured as AdmobManager, completion)
            5 -> {
                val copy = t_2(5, completion, captured as kd.f1_2)
                copy.receiver = value
                copy
            }
            else -> {
                val copy = t_2(captured as Function2<*, *, *>, completion)
                copy.receiver = value
                copy
            }
        }
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (variant) {
            // Each call builds a new instance, so invoke never overwrites receiver on this
            // instance.
            0 -> (create(p1 as en.a0_2, p2 as ak.d_2) as t_2).invokeSuspend(Unit)
            1 -> (create(p1 as i1.b_2, p2 as ak.d_2) as t_2).invokeSuspend(Unit)
            2 -> (create(p1 as d2_2, p2 as ak.d_2) as t_2).invokeSuspend(Unit)
            3 -> (create(p1 as i1.h_2, p2 as ak.d_2) as t_2).invokeSuspend(Unit)
            4 -> (create(p1 as en.a0_2, p2 as ak.d_2) as t_2).invokeSuspend(Unit)
            5 -> (create(p1 as kd.j0_2, p2 as ak.d_2) as t_2).invokeSuspend(Unit)
            else -> (create(p1 as en.a0_2, p2 as ak.d_2) as t_2).invokeSuspend(Unit)
        }
    }

    public override fun invokeSuspend(result: Any): Any? {
        when (variant) {
            0 -> {
                sb.b_2.h0(result)
                val scope = receiver as en.a0_2
                val owner = captured as u_2
                val lifecycle = owner.a
                // When lifecycle.b() is at or past q_2.INITIALIZED, owner is passed to
                // lifecycle.a; otherwise the scope's m() context goes to en.n_2.e with null.
                // Either way the result is Unit.
                if (lifecycle.b().compareTo(q_2.INITIALIZED) >= 0) {
                    lifecycle.a(owner)
                } else {
                    en.n_2.e(scope.m(), null)
                }
                return Unit
            }
            1 -> {
                sb.b_2.h0(result)
                // The callback's return value is discarded, and variant 1 always returns Unit.
                val preferences = receiver as i1.b_2
                (captured as Function1<i1.b_2, Any?>).invoke(preferences)
                return Unit
            }
            2 -> {
                sb.b_2.h0(result)
                val state = receiver as d2_2
                // True only when receiver is an e1.d_2 whose a is at most the captured a: a of 3
                // against 5 gives true, 6 against 5 gives false, and any other d2_2 type gives
                // false.
                return state is e1.d_2 && state.a <= (captured as d2_2).a
            }
            3 -> {
                sb.b_2.h0(result)
                val keys = (receiver as i1.h_2).a().keys
                // names holds each key's a, and the captured set's elements are compared against
                // these values.
                val names = ArrayList<Any?>(kotlin.collections.v_2.o(keys, 10))
                for (key in keys) {
                    names.add(key.a)
                }
                val keysToMigrate = captured as Set<*>
                var shouldMigrate = false
                // This is an identity check against h1.g_2.a: that instance always means migrate,
                // and an empty set never does. Any other set migrates when one of its keys is
                // absent from names, so with names [x, y] the set {x, z} gives true and {x} gives
                // false.
                if (keysToMigrate !== h1.g_2.a) {
                    if (!keysToMigrate.isEmpty()) {
                        // migrate when any requested key is not present yet
                        for (key in keysToMigrate) {
                            if (!names.contains(key)) {
                                shouldMigrate = true
                                break
                            }
                        }
                    }
                } else {
                    shouldMigrate = true
                }
                return shouldMigrate
            }
            4 -> {
                // For each ad type, a NoFillError or an OtherError starts the matching cooldown.
                // The stored blocked-until value becomes now plus the config's cooldown, but only
                // if now is already past it, so failures during an open window never extend it.
                // With now at 1000, a stored 800 and a cooldown of 300, the value becomes 1300,
                // and a second failure at 1200 leaves it at 1300. Other error types and other ad
                // types change nothing.
                val manager = captured as AdmobManager
                val configSource = manager.configSource
                val preferences = manager.preferences
                sb.b_2.h0(result)
                // now is read once from sb.b_2.G() and serves every comparison and new limit
                // below.
                val now = sb.b_2.G()
                val event = receiver as AdLoadEvent
                if (event.adType() is AdType.Banner) {
                    val config = (configSource as RemoteConfigRepository).bannerConfig()
                    Log.d("AdmobManager", "disableLoadAdsWhenLoadFailed " + event.adName() + ": " + event.error)
                    // Each limit is read and written with the same delegatedProperties index, 5 to
                    // 16 across the ad types; getValue results are cast to Number and read as
                    // Long.
                    if (event.error is NoFillError &&
                        now > (preferences.bannerNoFillBlockedUntil.getValue(preferences, AppPreferences.delegatedProperties[5]) as Number).toLong()
                    ) {
                        preferences.bannerNoFillBlockedUntil.setValue(preferences, AppPreferences.delegatedProperties[5], now + config.noFillCooldown)
                    } else if (event.error is OtherError &&
                        now > (preferences.bannerErrorBlockedUntil.getValue(preferences, AppPreferences.delegatedProperties[6]) as Number).toLong()
                    ) {
                        preferences.bannerErrorBlockedUntil.setValue(preferences, AppPreferences.delegatedProperties[6], now + config.errorCooldown)
                    }
                } else if (event.adType() is AdType.Native) {
                    val repository = configSource as RemoteConfigRepository
                    var config = repository.nativeConfig
                    // When the repository holds no native config, one is parsed from
                    // rawNativeConfig() for this call.
                    if (config == null) {
                        config = repository.parseNativeConfig(repository.rawNativeConfig())
                        Log.e("ALO", "getConfigNativeAds")
                    }
                    if (event.error is NoFillError &&
                        now > (preferences.nativeNoFillBlockedUntil.getValue(preferences, AppPreferences.delegatedProperties[7]) as Number).toLong()
                    ) {
                        preferences.nativeNoFillBlockedUntil.setValue(preferences, AppPreferences.delegatedProperties[7], now + config.noFillCooldown)
                    } else if (event.error is OtherError &&
                        now > (preferences.nativeErrorBlockedUntil.getValue(preferences, AppPreferences.delegatedProperties[8]) as Number).toLong()
                    ) {
                        preferences.nativeErrorBlockedUntil.setValue(preferences, AppPreferences.delegatedProperties[8], now + config.errorCooldown)
                    }
                } else if (event.adType() is AdType.Interstitial) {
                    val config = (configSource as RemoteConfigRepository).interstitialConfig()
                    if (event.error is NoFillError &&
                        now > (preferences.interstitialNoFillBlockedUntil.getValue(preferences, AppPreferences.delegatedProperties[9]) as Number).toLong()
                    ) {
                        preferences.interstitialNoFillBlockedUntil.setValue(preferences, AppPreferences.delegatedProperties[9], now + config.noFillCooldown)
                    } else if (event.error is OtherError &&
                        now > (preferences.interstitialErrorBlockedUntil.getValue(preferences, AppPreferences.delegatedProperties[10]) as Number).toLong()
                    ) {
                        preferences.interstitialErrorBlockedUntil.setValue(preferences, AppPreferences.delegatedProperties[10], now + config.errorCooldown)
                    }
                } else if (event.adType() is AdType.Rewarded) {
                    val config = (configSource as RemoteConfigRepository).rewardedConfig()
                    if (event.error is NoFillError &&
                        now > (preferences.rewardedNoFillBlockedUntil.getValue(preferences, AppPreferences.delegatedProperties[11]) as Number).toLong()
                    ) {
                        preferences.rewardedNoFillBlockedUntil.setValue(preferences, AppPreferences.delegatedProperties[11], now + config.noFillCooldown)
                    } else if (event.error is OtherError &&
                        now > (preferences.rewardedErrorBlockedUntil.getValue(preferences, AppPreferences.delegatedProperties[12]) as Number).toLong()
                    ) {
                        preferences.rewardedErrorBlockedUntil.setValue(preferences, AppPreferences.delegatedProperties[12], now + config.errorCooldown)
                    }
                } else if (event.adType() is AdType.RewardedInterstitial) {
                    val config = (configSource as RemoteConfigRepository).rewardedInterstitialConfig()
                    if (event.error is NoFillError &&
                        now > (preferences.rewardedInterstitialNoFillBlockedUntil.getValue(preferences, AppPreferences.delegatedProperties[13]) as Number).toLong()
                    ) {
                        preferences.rewardedInterstitialNoFillBlockedUntil.setValue(preferences, AppPreferences.delegatedProperties[13], now + config.noFillCooldown)
                    } else if (event.error is OtherError &&
                        now > (preferences.rewardedInterstitialErrorBlockedUntil.getValue(preferences, AppPreferences.delegatedProperties[14]) as Number).toLong()
                    ) {
                        preferences.rewardedInterstitialErrorBlockedUntil.setValue(preferences, AppPreferences.delegatedProperties[14], now + config.errorCooldown)
                    }
                } else if (event.adType() is AdType.AppOpen) {
                    val config = (configSource as RemoteConfigRepository).appOpenConfig()
                    if (event.error is NoFillError &&
                        now > (preferences.appOpenNoFillBlockedUntil.getValue(preferences, AppPreferences.delegatedProperties[15]) as Number).toLong()
                    ) {
                        preferences.appOpenNoFillBlockedUntil.setValue(preferences, AppPreferences.delegatedProperties[15], now + config.noFillCooldown)
                    } else if (event.error is OtherError &&
                        now > (preferences.appOpenErrorBlockedUntil.getValue(preferences, AppPreferences.delegatedProperties[16]) as Number).toLong()
                    ) {
                        preferences.appOpenErrorBlockedUntil.setValue(preferences, AppPreferences.delegatedProperties[16], now + config.errorCooldown)
                    }
                }
                return Unit
            }
            5 -> {
                sb.b_2.h0(result)
                var sessionData = receiver as kd.j0_2
                val sessionManager = captured as kd.f1_2
                // shouldRotate is taken from the session data as it arrived, before any process
                // map update.
                val shouldRotate = sessionManager.d(sessionData)
                val processRepository = sessionManager.g
                var processDataMap = sessionData.c
                var coldStart = false
                // A missing process map counts as a cold start. With a map, running processes are
                // scanned only while processes.f is false; once f is true, coldStart stays false.
                if (processDataMap != null) {
                    val processes = processRepository as kd.e0_2
                    if (!processes.f) {
                        val context: Context = processes.a
                        val running = kd.g0_2.a(context)
                        val matched = ArrayList<Pair<kd.f0_2, kd.b0_2>>()
                        // Only running processes whose a has an entry in the stored map are
                        // compared.
                        for (process in running as ArrayList<kd.f0_2>) {
                            val stored = processDataMap[process.a] as kd.b0_2?
                            val pair = if (stored != null) Pair(process, stored) else null
                            if (pair != null) {
                                matched.add(pair)
                            }
                        }
                        // a cold start unless some recorded process is still running
                        coldStart = true
                        for (pair in matched) {
                            val process = pair.first
                            val stored = pair.second
                            val currentProcessName = processes.a()
                            val processName = process.a
                            val pid = process.b
                            // A stored entry matches when the pid equals stored.a and, for the
                            // process named by processes.a(), processes.d.value also equals
                            // stored.b. One match rules out a cold start, and no match keeps
                            // coldStart true.
                            val differs = if (currentProcessName == processName) {
                                pid != stored.a || processes.d.value as String != stored.b
                            } else {
                                pid != stored.a
                            }
                            if (!differs) {
                                coldStart = false
                                break
                            }
                        }
                    }
                    if (coldStart) {
                        Log.d("FirebaseSessions", "Cold app start detected")
                    }
                } else {
                    Log.d("FirebaseSessions", "No process data map")
                    coldStart = true
                }
                val needsUpdate = sessionManager.c(sessionData)
                // On a cold start the map is rebuilt through b from kotlin.collections.o0_2.c();
                // otherwise b is applied to the stored map only when sessionManager.c reports that
                // an update is needed.
                if (coldStart) {
                    processDataMap = (processRepository as kd.e0_2).b(kotlin.collections.o0_2.c())
                } else if (needsUpdate) {
                    processDataMap = (processRepository as kd.e0_2).b(processDataMap)
                }
                // A cold start drops the previous session, so sessionManager.c.a receives null.
                val previousSession = if (coldStart) null else sessionData.a
                // Without rotation or cold start the session is kept, and only its process map is
                // refreshed when needsUpdate. Otherwise new details come from sessionManager.c.a,
                // and kd.t0_2 is launched with them on a scope built from the notifier's e. f is
                // then set so that later calls skip the running-process scan.
                if (!shouldRotate && !coldStart) {
                    if (needsUpdate) {
                        sessionData = kd.j0_2.a(sessionData, null, null, (processRepository as kd.e0_2).b(processDataMap), 3)
                    }
                } else {
                    val sessionDetails = sessionManager.c.a(previousSession)
                    val lifecycleNotifier = sessionManager.d as kd.s0_2
                    en.n_2.o(en.n_2.b(lifecycleNotifier.e), null, kd.t0_2(lifecycleNotifier, sessionDetails, null), 3)
                    (processRepository as kd.e0_2).f = true
                    sessionData = kd.j0_2(sessionDetails, null, processDataMap)
                }
                return sessionData
            }
            else -> {
                sb.b_2.h0(result)
                // The scope's context must contain an element under kotlin.coroutines.d_2.y9; when
                // it does not, the !! throws NullPointerException.
                val element: CoroutineContext.Element? = (receiver as en.a0_2).m().get(kotlin.coroutines.d_2.y9)
                val dispatcher = element!! as kotlin.coroutines.d_2
                // deferred links the started lambda and the waiting loop below: the loop stops
                // once deferred.L() is true, and C() then supplies the result.
                val deferred = en.n_2.a()
                en.n_2.n(en.z0_2.a, dispatcher, en.b0_2.UNDISPATCHED, e1.x_2(deferred, captured as Function2<*, *, *>, null))
                while (!deferred.L()) {
                    // Only InterruptedException is caught and retried; any other exception from
                    // en.n_2.r propagates.
                    try {
                        return en.n_2.r(dispatcher, ai.v_2(5, null, deferred))
                    } catch (e: InterruptedException) {
                        // interrupted while blocking; retry until the deferred completes
                    }
                }
                return deferred.C()
            }
        }
    }
}
