/*
 * Packs several unrelated callbacks into one class: a numeric kind plus two untyped slots, first
 * and second, that each method casts back to the types it expects. Which interface method may be
 * called depends on how the instance was built. The kind field picks branches only in create and
 * onPaidEvent; the other methods assume the slots already hold their own pair of types. Callers
 * such as onNativeAdLoaded build new instances whose kind and arguments match the later callback,
 * so a mismatched pair surfaces as a ClassCastException when the callback fires.
 */
package ads

import app.coroutines.SuspendAction
import app.consent.AdmobManager
import app.consent.AppOpenManager
import admob.ConsentFormListener
import android.content.Context
import android.os.Build
import android.os.Trace
import android.util.Log
import com.facebook.appevents.j0_2
import com.facebook.appevents.u_2
import com.facebook.i0_2
import com.facebook.o_2
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.AdapterResponseInfo
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException
import com.elnetra.featurefirst.splash.SplashActivity
import components.ContextualCallback
import components.RegisteredComponent
import components.RegistrationContext
import config.ConfigCache
import config.ConfigContainer
import config.FetchHandler
import coroutines.CoroutineLauncher
import crash.CrashGuard
import deferred.DeferredEvent
import deferred.DeferredListener
import ads2.NativeAdHolder
import time.TimeUtils
import tracking.AutoLoggingTracker
import java.util.Date

/**
 * kind selects the branch in create (0 or anything else) and in onPaidEvent (3, 5 or anything
 * else); first and second are the objects each branch casts back to its own types.
 */
public class AdCallbackDispatcher(val kind: Int, val first: Any?, val second: Any?) :
    ContextualCallback,
    SuccessContinuation<Any?, Any?>,
    Continuation<Any?, Any?>,
    OnPaidEventListener,
    NativeAd.OnNativeAdLoadedListener,
    ConsentInformation.OnConsentInfoUpdateSuccessListener,
    DeferredListener {

    /**
     * Puts appId in first and the r_2 value in second under kind 9, the layout that logActivateApp
     * reads back.
     */
    constructor(c1: com.facebook.internal.r_2?, appId: String) : this(9, appId, c1)

    /**
     * Forwards the event to first and then to second; both must be DeferredListener, and if the
     * first throws, the second is never called.
     */
    override fun accept(event: DeferredEvent) {
        (first as DeferredListener).accept(event)
        (second as DeferredListener).accept(event)
    }

    /**
     * For kind 0, pairs the stored package name with a string read from the Context, choosing what
     * to read by c1.a. Any other kind runs the registered component's factory inside a named trace
     * section.
     */
    override fun create(r: RegistrationContext): Any? {
        when (kind) {
            0 -> {
                val packageName = first as String
                val c1 = second as u_2
                val context = r.get(Context::class.java) as Context
                // Every branch falls back to an empty string instead of null, so VersionEntry
                // always gets a non-null value.
                val result = when (c1.a) {
                    22 -> {
                        context.applicationInfo?.targetSdkVersion?.toString() ?: ""
                    }

                    23 -> {
                        // ApplicationInfo.minSdkVersion exists only from API 24 (N), so on older
                        // devices takeIf yields null and the result is empty.
                        context.applicationInfo?.takeIf { Build.VERSION.SDK_INT >= Build.VERSION_CODES.N }?.minSdkVersion?.toString() ?: ""
                    }

                    24 -> {
                        val sdkVersion = Build.VERSION.SDK_INT
                        // The checks run in this order and the first match wins, so a device
                        // reporting both television and watch features yields "tv"; "embedded" is
                        // tested only on API 26 and up.
                        when {
                            context.packageManager.hasSystemFeature("android.hardware.type.television") -> "tv"
                            context.packageManager.hasSystemFeature("android.hardware.type.watch") -> "watch"
                            context.packageManager.hasSystemFeature("android.hardware.type.automotive") -> "auto"
                            sdkVersion >= Build.VERSION_CODES.O
                                    && context.packageManager.hasSystemFeature("android.hardware.type.embedded") -> "embedded"

                            else -> ""
                        }
                    }

                    else -> {
                        // The installer name can be null, which gives an empty result; otherwise
                        // the name is passed through FirebaseCommonRegistrar.a.
                        context.packageManager
                            .getInstallerPackageName(context.packageName)
                            ?.let { FirebaseCommonRegistrar.a(it) }
                            ?: ""
                    }
                }
                return VersionEntry(packageName, result)
            }

            else -> {
                val sectionName = first as String
                val c1 = second as RegisteredComponent
                try {
                    // endSection sits in finally so begin and end stay paired even when the
                    // factory throws, because trace sections must nest correctly on the calling
                    // thread.
                    Trace.beginSection(sectionName)
                    return c1.factory.create(r)
                } finally {
                    Trace.endSection()
                }
            }
        }
    }

    /**
     * Meant for the kind-9 layout built by the secondary constructor. It starts the automatic
     * logging task only when c1.f is true and i0_2.h.a() returns true, and every throwable is
     * routed to CrashGuard instead of escaping.
     */
    fun logActivateApp() {
        val c1 = second as com.facebook.internal.r_2?
        val appId = first as String
        if (CrashGuard.isBlocked(AutoLoggingTracker::class.java)) {
            return
        }
        try {
            val isImplicitPurchaseLoggingEnabled = c1 != null && c1.f
            var isAutoLogEnabled = false
            // A failure inside i0_2 is handled on its own and leaves isAutoLogEnabled false, so
            // the tracker is not started and the outer try still completes normally.
            if (!CrashGuard.isBlocked(i0_2::class.java)) {
                try {
                    i0_2.a.e()
                    isAutoLogEnabled = i0_2.h.a()
                } catch (th2: Throwable) {
                    CrashGuard.handle(i0_2::class.java, th2)
                }
            }
            if (isImplicitPurchaseLoggingEnabled && isAutoLogEnabled) {
                val tracker = AutoLoggingTracker.INSTANCE
                if (!CrashGuard.isBlocked(tracker)) {
                    try {
                        // The flag is set before the task is submitted, so if execute throws,
                        // later calls still skip and do not retry.
                        if (!AutoLoggingTracker.started) {
                            AutoLoggingTracker.started = true
                            o_2.c().execute(
                                j0_2(
                                    appId,
                                    2
                                )
                            )
                        }
                    } catch (th3: Throwable) {
                        CrashGuard.handle(tracker, th3)
                    }
                }
            }
        } catch (th4: Throwable) {
            CrashGuard.handle(AutoLoggingTracker::class.java, th4)
        }
    }

    /**
     * Replaces the cache's task with an already-completed task holding c1 under the cache's
     * monitor, then passes the same container on as this continuation's result.
     */
    override fun then(o1: Any?): Task<Any?> {
        val b = first as ConfigCache
        val c1 = second as ConfigContainer
        synchronized(b) { b.cachedTask = Tasks.forResult(c1) }
        return Tasks.forResult<Any?>(c1)
    }

    /**
     * Once consent info is updated, the UMP SDK loads and shows a form only if one is required;
     * ConsentFormListener receives the outcome along with the AdmobManager.
     */
    override fun onConsentInfoUpdateSuccess() {
        val activity = first as SplashActivity
        val admobManager = second as AdmobManager
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, ConsentFormListener(admobManager))
    }

    /**
     * Attaches a kind-5 paid listener so this ad's revenue is reported through the same manager,
     * then records the load time and stores the ad on the holder.
     */
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        val holder = first as NativeAdHolder
        val manager = second as AdmobManager
        Log.i("AdmobManager", "NativeAd ${holder.adUnit.name()} onAdLoaded $nativeAd")
        nativeAd.setOnPaidEventListener(
            AdCallbackDispatcher(
                5, nativeAd, manager
            )
        )
        holder.loadedAt = TimeUtils.now()
        holder.nativeAd = nativeAd
        // Only holders flagged showWhenLoaded go on to launch a SuspendAction in the manager's
        // scope; the others keep the ad for later.
        if (!holder.showWhenLoaded) return
        CoroutineLauncher.launch(manager.scope, null, SuspendAction(holder, manager, null, 15), 3)
    }

    /**
     * Revenue is reported only when a loaded adapter entry exists; otherwise the event is dropped.
     * Kind 3 reads a banner AdView, kind 5 a NativeAd, and any other kind an AppOpenAd reported
     * through the AppOpenManager's adManager.
     */
    override fun onPaidEvent(value: AdValue) {
        when (kind) {
            3 -> {
                val view = first as AdView
                val admob = second as AdmobManager
                val responseInfo = view.responseInfo
                if (responseInfo != null) {
                    val loadedAdapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo()
                    if (loadedAdapterResponseInfo != null) {
                        admob.trackAdPaidRevenue(value, loadedAdapterResponseInfo)
                    }
                }
            }

            5 -> {
                val ad = first as NativeAd
                val admob = second as AdmobManager
                val responseInfo = ad.responseInfo
                if (responseInfo != null) {
                    val loadedAdapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo()
                    if (loadedAdapterResponseInfo != null) {
                        admob.trackAdPaidRevenue(value, loadedAdapterResponseInfo)
                    }
                }
            }

            else -> {
                val ad = first as AppOpenAd
                val manager = second as AppOpenManager
                val loadedAdapterResponseInfo: AdapterResponseInfo? =
                    ad.responseInfo.getLoadedAdapterResponseInfo()
                if (loadedAdapterResponseInfo != null) {
                    manager.adManager.trackAdPaidRevenue(
                        value,
                        loadedAdapterResponseInfo
                    )
                }
            }
        }
    }

    /**
     * Records a remote config fetch outcome in the metadata preferences under store.lock: success
     * writes status -1 and c1's time, a throttled failure writes 2, and any other failure writes
     * 1. A cancelled task with no exception writes nothing. The task is returned unchanged in
     * every case.
     */
    override fun then(task: Task<Any?>): Any? {
        val b = first as FetchHandler
        val c1 = second as Date
        if (task.isSuccessful) {
            val store = b.metadata
            synchronized(store.lock) {
                val editor = store.preferences.edit()
                editor.putInt("last_fetch_status", -1)
                editor.putLong("last_fetch_time_in_millis", c1.time)
                // apply commits to memory at once and writes to disk later, so the lock covers
                // only the in-memory edit.
                editor.apply()
                return task
            }
        }
        val exception = task.exception ?: return task
        if (exception is FirebaseRemoteConfigFetchThrottledException) {
            val store = b.metadata
            synchronized(store.lock) { store.preferences.edit().putInt("last_fetch_status", 2).apply() }
        } else {
            val store = b.metadata
            synchronized(store.lock) { store.preferences.edit().putInt("last_fetch_status", 1).apply() }
        }
        return task
    }
}
