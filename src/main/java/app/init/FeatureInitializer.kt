/*
 * Routes several unrelated callback interfaces through one class, where the constructor's kind
 * picks the branch each method takes. getSetting reads one Android settings table, apply
 * serializes a protobuf message to bytes, and getComponent returns an executor or a transport
 * component. The boolean callback d turns on one feature per kind. Most of those branches load
 * rules from app settings fetched with u_2.k and then set a manager's enabled flag from what was
 * loaded. Most feature branches first check CrashShield.isCrashing for their target and pass any
 * Throwable to CrashShield.handleThrowable, so errors do not reach the caller.
 */
package app.init

import android.content.ContentResolver
import android.provider.Settings

import app.jalrinia.JalriNiaSavedCredentials
import app.components.ContextualCallback
import app.components.RegistrationContext
import app.crash.CrashShield
import app.errors.ErrorFormatter
import app.executors.DefaultExecutor
import app.features.ArrayRulesManager
import app.features.ConfigRulesManager
import app.features.DualRulesManager
import app.features.LoadedRulesManager
import app.features.ParameterRulesManager
import app.features.RulesRefresher
import app.features.SetRulesManager
import app.init2.InitTask
import app.init2.PlatformSupport
import app.init2.SessionTracker
import app.monitor.FallbackMonitor
import app.monitor.MonitorManager
import app.proto.ProtoMessage
import app.reports.ReportManager
import app.sandbox.SandboxRegistrar
import app.sandboxapi.SandboxClient
import app.setup.SetupManager
import app.support.SettingsReader
import app.support.Transformer
import app.tracking.TrackingManager

import com.facebook.GraphRequest
import com.facebook.a0_2
import com.facebook.b0_2
import com.facebook.i0_2
import com.google.android.gms.tasks.OnFailureListener
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.datatransport.TransportRegistrar
import com.google.protobuf.CodedOutputStream

import java.io.IOException
import java.util.HashSet
import java.util.logging.Logger

import org.json.JSONArray
import org.json.JSONException

// Shared callback implementation; the behaviour of each method is selected by [kind].
class FeatureInitializer(
    val kind: Int
) : SettingsReader, ContextualCallback<Any?>, OnFailureListener, com.facebook.internal.h_2, Transformer,
    com.applovin.impl.sdk.m_2.d_2 {

    // SettingsReader.getSetting
    override fun getSetting(resolver: ContentResolver?, name: String?): String? {
        // kind 11 reads Settings.System, kind 12 reads Settings.Secure, and every other kind falls
        // through to Settings.Global. Each lookup returns null when the name is absent from that
        // table.
        if (kind != 11) {
            if (kind != 12) {
                return Settings.Global.getString(resolver as ContentResolver?, name)
            }
            return Settings.Secure.getString(resolver as ContentResolver?, name)
        }
        return Settings.System.getString(resolver as ContentResolver?, name)
    }

    // Transformer.apply: serializes a protobuf message into a byte array
    override fun apply(message: Any?): Any? {
        // A null or non-ProtoMessage argument throws at this cast before any size is computed.
        val proto = message as ProtoMessage
        try {
            // The buffer is sized to exactly the computed serialized length, so a message that
            // computes to 20 bytes gets a 20-byte array.
            val size = proto.computeSize(null)
            val buffer = ByteArray(size)
            val logger: Logger = CodedOutputStream.b
            val output = com.google.protobuf.l_2(buffer, size)
            proto.writeTo(output)
            // A nonzero C() after writing is treated as a short write and raises
            // IllegalStateException, so a partially filled array is never returned.
            if (output.C() != 0) {
                throw IllegalStateException("Did not write as much data as expected.")
            }
            return buffer
        } catch (e: IOException) {
            // An IOException is wrapped in an unchecked RuntimeException. Its message comes from
            // proto.exceptionMessage with the label "byte array".
            throw RuntimeException(proto.exceptionMessage("byte array"), e)
        }
    }

    // ContextualCallback.getComponent
    override fun getComponent(container: RegistrationContext?): Any? {
        // Kinds 1, 2 and 3 read executors from ExecutorsRegistrar's a, c and b fields in that
        // order, and kind 4 returns DefaultExecutor.INSTANCE. Kinds 8 and 9 call
        // TransportRegistrar.c and b, and any other kind falls back to TransportRegistrar.a.
        if (kind == 1) {
            return ExecutorsRegistrar.a.get()
        }
        if (kind == 2) {
            return ExecutorsRegistrar.c.get()
        }
        if (kind == 3) {
            return ExecutorsRegistrar.b.get()
        }
        if (kind != 4) {
            if (kind != 8) {
                if (kind != 9) {
                    // Only the TransportRegistrar branches pass container on; the executor
                    // branches ignore it.
                    return TransportRegistrar.a(container)
                }
                return TransportRegistrar.b(container)
            }
            return TransportRegistrar.c(container)
        }
        val lazyExecutor = ExecutorsRegistrar.a
        return DefaultExecutor.INSTANCE
    }

    /**
     * Dispatches on kind, and every branch except 6 does nothing when enabled is false. Kinds not
     * listed, for example 18, reach the sandbox setup in the else branch.
     */
    override fun d(enabled: Boolean) {
        when (kind) {
            6 -> {
                val instance = SessionTracker.INSTANCE
                // Kind 6 is the only branch that also handles false, mirroring enabled into
                // TrackingManager.active in both directions.
                if (enabled) {
                    val instance2 = TrackingManager.INSTANCE
                    if (!CrashShield.isCrashing(TrackingManager::class.java)) {
                        try {
                            TrackingManager.active.set(true)
                        } catch (th: Throwable) {
                            CrashShield.handleThrowable(TrackingManager::class.java, th)
                        }
                    }
                } else {
                    val instance3 = TrackingManager.INSTANCE
                    if (!CrashShield.isCrashing(TrackingManager::class.java)) {
                        try {
                            TrackingManager.active.set(false)
                        } catch (th2: Throwable) {
                            CrashShield.handleThrowable(TrackingManager::class.java, th2)
                        }
                    }
                }
            }
            15 -> {
                val sdk = com.facebook.o_2.a
                if (enabled) {
                    val state = ReportManager.state
                    // Only when i0_2.c() is true do the branches below run. Crash, error and ANR
                    // report kinds are paired with u_2 objects built from 12, 13 and 14
                    // respectively and passed to l_2.a.
                    if (i0_2.c()) {
                        val crashReport = com.facebook.internal.j_2.CrashReport
                        com.facebook.internal.l_2.a(com.facebook.appevents.u_2(12), crashReport)
                        val errorReport = com.facebook.internal.j_2.ErrorReport
                        com.facebook.internal.l_2.a(com.facebook.appevents.u_2(13), errorReport)
                        val anrReport = com.facebook.internal.j_2.AnrReport
                        com.facebook.internal.l_2.a(com.facebook.appevents.u_2(14), anrReport)
                    }
                }
            }
            16 -> {
                val sdk = com.facebook.o_2.a
                if (enabled) {
                    val instance5 = com.facebook.appevents.w_2.a
                    if (!CrashShield.isCrashing(com.facebook.appevents.w_2::class.java)) {
                        try {
                            val callback = com.facebook.appevents.v_2()
                            val instance6 = com.facebook.internal.u_2.a
                            // The v_2 callback is added to u_2.f before u_2.d() is called, so it
                            // is already in that collection when d runs.
                            com.facebook.internal.u_2.f.add(callback)
                            com.facebook.internal.u_2.d()
                        } catch (th3: Throwable) {
                            CrashShield.handleThrowable(com.facebook.appevents.w_2::class.java, th3)
                        }
                    }
                }
            }
            17 -> {
                val sdk = com.facebook.o_2.a
            }
            19 -> {
                if (enabled) {
                    val instance7 = SetupManager.INSTANCE
                    if (!CrashShield.isCrashing(SetupManager::class.java)) {
                        try {
                            try {
                                // InitTask(10) is handed to the executor returned by o_2.c(). An
                                // Exception from execute, such as a rejected submission, is caught
                                // here and dropped, while other Throwables go to CrashShield.
                                com.facebook.o_2.c().execute(InitTask(10))
                            } catch (e: Exception) {
                                val utility = com.facebook.internal.i0_2.a
                                val sdk = com.facebook.o_2.a
                            }
                        } catch (th4: Throwable) {
                            CrashShield.handleThrowable(SetupManager::class.java, th4)
                        }
                    }
                }
            }
            20 -> {
                if (enabled) {
                    val instance8 = ArrayRulesManager.INSTANCE
                    if (!CrashShield.isCrashing(ArrayRulesManager::class.java)) {
                        try {
                            // Settings are read only while ArrayRulesManager.enabled is false.
                            // Because the flag is derived from the loaded rules, an empty result
                            // leaves it false and a later call reads the settings again.
                            if (!ArrayRulesManager.enabled) {
                                val manager = ArrayRulesManager.INSTANCE
                                if (!CrashShield.isCrashing(manager)) {
                                    try {
                                        // u_2.k is called with the value of o_2.b() and false. A
                                        // null result means there are no settings, and the parse
                                        // below is skipped.
                                        val appSettings = com.facebook.internal.u_2.k(com.facebook.o_2.b(), false)
                                        if (appSettings != null) {
                                            val rulesArray: JSONArray? = appSettings.r
                                            val crashing = CrashShield.isCrashing(manager)
                                            var set: HashSet<String>? = null
                                            if (!crashing) {
                                                try {
                                                    var parsed: HashSet<String>?
                                                    try {
                                                        // The JSON array in field r is turned into a set by
                                                        // i0_2.c. A null result or a parse exception both
                                                        // become an empty set, so old rules are replaced
                                                        // rather than kept.
                                                        parsed = com.facebook.internal.i0_2.c(rulesArray)
                                                        if (parsed == null) {
                                                            parsed = HashSet()
                                                        }
                                                    } catch (e2: Exception) {
                                                        parsed = HashSet()
                                                    }
                                                    set = parsed
                                                } catch (th: Throwable) {
                                                    CrashShield.handleThrowable(manager, th)
                                                }
                                            }
                                            // When appSettings is null this assignment is skipped
                                            // and the previous rules stay in place.
                                            ArrayRulesManager.rules = set
                                        }
                                    } catch (th5: Throwable) {
                                        CrashShield.handleThrowable(manager, th5)
                                    }
                                }
                                // For example, an r array that parses to two entries gives a
                                // two-element set, and enabled becomes true; an empty array gives
                                // false.
                                ArrayRulesManager.enabled = !ArrayRulesManager.rules.isEmpty()
                            }
                        } catch (th6: Throwable) {
                            CrashShield.handleThrowable(ArrayRulesManager::class.java, th6)
                        }
                    }
                }
            }
            21 -> {
                if (enabled) {
                    val instance9 = MonitorManager.INSTANCE
                    if (!CrashShield.isCrashing(MonitorManager::class.java)) {
                        try {
                            if (!PlatformSupport.isAvailable()) {
                                // Without platform support only the fallback monitor starts and
                                // MonitorManager.started is left as it was. Otherwise started is
                                // set to true before start() is called.
                                FallbackMonitor.start()
                            } else {
                                MonitorManager.started.set(true)
                                MonitorManager.start()
                            }
                        } catch (th7: Throwable) {
                            CrashShield.handleThrowable(MonitorManager::class.java, th7)
                        }
                    }
                }
            }
            22 -> {
                if (enabled) {
                    val instance10 = ConfigRulesManager.INSTANCE
                    if (!CrashShield.isCrashing(ConfigRulesManager::class.java)) {
                        try {
                            // As with kind 20, loading repeats only until enabled becomes true.
                            // loadRules receives field q of the app settings.
                            if (!ConfigRulesManager.enabled) {
                                val manager = ConfigRulesManager.INSTANCE
                                if (!CrashShield.isCrashing(manager)) {
                                    try {
                                        val appSettings = com.facebook.internal.u_2.k(com.facebook.o_2.b(), false)
                                        if (appSettings != null) {
                                            manager.loadRules(appSettings.q)
                                        }
                                    } catch (th8: Throwable) {
                                        CrashShield.handleThrowable(manager, th8)
                                    }
                                }
                                // Either list being non-empty is enough, so one primary rule and
                                // zero secondary rules still enable the manager.
                                ConfigRulesManager.enabled = !ConfigRulesManager.primaryRules.isEmpty() ||
                                    !ConfigRulesManager.secondaryRules.isEmpty()
                            }
                        } catch (th9: Throwable) {
                            CrashShield.handleThrowable(ConfigRulesManager::class.java, th9)
                        }
                    }
                }
            }
            23 -> {
                if (enabled) {
                    val instance11 = RulesRefresher.INSTANCE
                    if (!CrashShield.isCrashing(RulesRefresher::class.java)) {
                        try {
                            // enabled is set before refresh runs, so it stays true even if refresh
                            // throws.
                            RulesRefresher.enabled = true
                            RulesRefresher.INSTANCE.refresh()
                        } catch (th10: Throwable) {
                            CrashShield.handleThrowable(RulesRefresher::class.java, th10)
                        }
                    }
                }
            }
            24 -> {
                if (enabled) {
                    val instance13 = ParameterRulesManager.INSTANCE
                    if (!CrashShield.isCrashing(ParameterRulesManager::class.java)) {
                        try {
                            val manager = ParameterRulesManager.INSTANCE
                            if (!CrashShield.isCrashing(manager)) {
                                try {
                                    val appSettings = com.facebook.internal.u_2.k(com.facebook.o_2.b(), false)
                                    if (appSettings != null) {
                                        // Field m is copied as is, and a null appSettings leaves
                                        // the previous parameters unchanged.
                                        ParameterRulesManager.parameters = appSettings.m
                                    }
                                } catch (th11: Throwable) {
                                    CrashShield.handleThrowable(manager, th11)
                                }
                            }
                            // This branch only ever sets enabled to true. A null parameters value
                            // leaves the flag as it was rather than clearing it.
                            if (ParameterRulesManager.parameters != null) {
                                ParameterRulesManager.enabled = true
                            }
                        } catch (th12: Throwable) {
                            CrashShield.handleThrowable(ParameterRulesManager::class.java, th12)
                        }
                    }
                }
            }
            25 -> {
                if (enabled) {
                    val instance14 = SetRulesManager.INSTANCE
                    if (!CrashShield.isCrashing(SetRulesManager::class.java)) {
                        try {
                            val manager = SetRulesManager.INSTANCE
                            if (!CrashShield.isCrashing(manager)) {
                                try {
                                    val appSettings = com.facebook.internal.u_2.k(com.facebook.o_2.b(), false)
                                    if (appSettings != null) {
                                        // Field n is parsed by i0_2.c. A null parse result keeps
                                        // the existing rules instead of replacing them.
                                        val parsed = com.facebook.internal.i0_2.c(appSettings.n)
                                        if (parsed != null) {
                                            SetRulesManager.rules = parsed
                                        }
                                    }
                                } catch (th13: Throwable) {
                                    CrashShield.handleThrowable(manager, th13)
                                }
                            }
                            val set = SetRulesManager.rules
                            // Both a null and an empty rules set leave enabled untouched, so a
                            // flag raised earlier is never cleared here.
                            if (set != null && !set.isEmpty()) {
                                SetRulesManager.enabled = true
                            }
                        } catch (th14: Throwable) {
                            CrashShield.handleThrowable(SetRulesManager::class.java, th14)
                        }
                    }
                }
            }
            26 -> {
                if (enabled) {
                    val instance15 = LoadedRulesManager.INSTANCE
                    if (!CrashShield.isCrashing(LoadedRulesManager::class.java)) {
                        try {
                            LoadedRulesManager.INSTANCE.load()
                            // enabled is raised only when load produced at least one rule, and it
                            // is not lowered otherwise.
                            if (!LoadedRulesManager.rules.isEmpty()) {
                                LoadedRulesManager.enabled = true
                            }
                        } catch (th15: Throwable) {
                            CrashShield.handleThrowable(LoadedRulesManager::class.java, th15)
                        }
                    }
                }
            }
            27 -> {
                if (enabled) {
                    val instance16 = DualRulesManager.INSTANCE
                    if (!CrashShield.isCrashing(DualRulesManager::class.java)) {
                        try {
                            DualRulesManager.INSTANCE.load()
                            // Unlike kinds 24 to 26, this branch writes enabled both ways, so the
                            // flag follows the latest load. Both lists empty gives false, and one
                            // entry in either list gives true.
                            if (DualRulesManager.primaryRules.isEmpty() && DualRulesManager.secondaryRules.isEmpty()) {
                                DualRulesManager.enabled = false
                            } else {
                                DualRulesManager.enabled = true
                            }
                        } catch (th16: Throwable) {
                            CrashShield.handleThrowable(DualRulesManager::class.java, th16)
                        }
                    }
                }
            }
            28 -> {
                if (enabled) {
                    val str = JalriNiaSavedCredentials.TAG
                    val b0 = b0_2.APP_EVENTS
                    try {
                        val objArr = arrayOfNulls<Any>(1)
                        val rVar = com.facebook.r_2(1)
                        // The request path is the value of o_2.b() followed by
                        // "/jalrinia_settings".
                        val request = GraphRequest(null, com.facebook.o_2.b() + "/jalrinia_settings", null, a0_2.GET, rVar, 32)
                        // The request, built with a0_2.GET, r_2(1) and 32, is logged under
                        // JalriNiaSavedCredentials.TAG and the b0_2.APP_EVENTS category through
                        // y_2.b before d() is called on it.
                        objArr[0] = request
                        val logger = com.facebook.internal.z_2.c
                        com.facebook.internal.y_2.b(b0, str, " \n\nCreating Graph Request: \n=============\n%s\n\n ", *objArr)
                        request.d()
                    } catch (e3: JSONException) {
                        // Only JSONException is caught here. It is formatted by ErrorFormatter and
                        // logged with the same tag and category instead of being rethrown.
                        val objArr = arrayOfNulls<Any>(1)
                        val logger = com.facebook.internal.z_2.c
                        objArr[0] = ErrorFormatter.format(e3)
                        com.facebook.internal.y_2.b(b0, str, " \n\nGraph Request Exception: \n=============\n%s\n\n ", *objArr)
                    }
                }
            }
            else -> {
                if (enabled) {
                    val instance18 = SandboxRegistrar.INSTANCE
                    if (!CrashShield.isCrashing(SandboxRegistrar::class.java)) {
                        try {
                            // enabled is written before the SandboxClient is built from o_2.a().
                            // An exception from that constructor therefore leaves enabled true
                            // while client and triggerUrl keep their previous values.
                            SandboxRegistrar.enabled = true
                            SandboxRegistrar.client = SandboxClient(com.facebook.o_2.a())
                            SandboxRegistrar.triggerUrl = "https://www." + com.facebook.o_2.n + "/privacy_sandbox/mobile/register/trigger"
                        } catch (th17: Throwable) {
                            CrashShield.handleThrowable(SandboxRegistrar::class.java, th17)
                        }
                    }
                }
            }
        }
    }

    /**
     * Failures delivered to this listener are ignored; nothing is logged or rethrown.
     */
    override fun onFailure(exception: Exception) {
        return
    }

    /**
     * The exception passed to a is likewise ignored, whatever kind is set.
     */
    override fun a(e: Exception?) {
        return
    }
}
