/*
 * Runs one of eleven startup or background jobs, chosen by kind, and most of them act on static
 * objects. Most branches first check CrashGuard.isBlocked for a class and pass any Throwable to
 * CrashGuard.handleThrowable for that class, so the failure is recorded there. Branch 1 restores a
 * saved session from the default shared preferences. Branch 2 reuses stored models or fetches new
 * ones, 8 and 9 walk sets of pending entries, and the last branch can switch on the advertiser
 * tracker.
 */
package app.init2

import advertising.AdvertiserTracker
import android.preference.PreferenceManager
import com.facebook.o_2
import com.facebook.appevents.x_2
import com.facebook.internal.b0_2
import com.facebook.internal.u_2
import features.FeatureSetup
import integrity.IntegrityManager
import models.ModelManager
import safety.CrashGuard
import tracking.TrackingTask
import java.util.HashSet
import java.util.UUID
import org.json.JSONObject

public class InitTask(val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                TrackingTask.execute()
            }
            1 -> {
                // The restore happens only once: if a session is already set, nothing is read, so
                // a live session is never replaced by the stored one.
                if (SessionTracker.currentSession == null) {
                    val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(o_2.a())
                    val startTime = sharedPreferences.getLong("com.facebook.appevents.SessionInfo.sessionStartTime", 0L)
                    val endTime = sharedPreferences.getLong("com.facebook.appevents.SessionInfo.sessionEndTime", 0L)
                    val sessionId = sharedPreferences.getString("com.facebook.appevents.SessionInfo.sessionId", null)
                    var currentSession: SessionInfo? = null
                    // A zero start time, a zero end time or a missing id all mean there is no
                    // saved session, and null is stored. For example, start 1000 with end 0
                    // restores nothing.
                    if (startTime != 0L && endTime != 0L && sessionId != null) {
                        currentSession = SessionInfo(startTime, endTime)
                        currentSession.interruptionCount = sharedPreferences.getInt("com.facebook.appevents.SessionInfo.interruptionCount", 0)
                        
                        val appInfoPreferences = PreferenceManager.getDefaultSharedPreferences(o_2.a())
                        var sourceAppInfo: SourceAppInfo? = null
                        // Source app info is rebuilt only when the calling-package key exists;
                        // otherwise the session's sourceAppInfo is null.
                        if (appInfoPreferences.contains("com.facebook.appevents.SourceApplicationInfo.callingApplicationPackage")) {
                            val pkg = appInfoPreferences.getString("com.facebook.appevents.SourceApplicationInfo.callingApplicationPackage", null)
                            val applink = appInfoPreferences.getBoolean("com.facebook.appevents.SourceApplicationInfo.openedByApplink", false)
                            sourceAppInfo = SourceAppInfo(pkg, applink)
                        }
                        currentSession.sourceAppInfo = sourceAppInfo
                        // lastEventTime is set to the current time, not read back from storage.
                        currentSession.lastEventTime = System.currentTimeMillis()
                        // UUID.fromString throws IllegalArgumentException for a stored id that
                        // isn't in UUID form, and this branch has no catch around it.
                        val uuid = UUID.fromString(sessionId)
                        currentSession.sessionId = uuid
                    }
                    SessionTracker.currentSession = currentSession
                }
            }
            2 -> {
                val trackerObj = ModelManager.instance
                if (!CrashGuard.isBlocked(ModelManager::class.java)) {
                    try {
                        val context = o_2.a()
                        val prefs = context.getSharedPreferences("com.facebook.internal.MODEL_STORE", 0)
                        val settingsJson = prefs.getString("models", null)
                        // A missing or empty stored string gives an empty JSONObject, which always
                        // leads to a fetch, because reuse needs a non-empty root.
                        var modelRoot = if (settingsJson != null && settingsJson.isNotEmpty()) {
                            JSONObject(settingsJson)
                        } else {
                            JSONObject()
                        }
                        val requestTimestamp = prefs.getLong("model_request_timestamp", 0L)
                        var shouldRequest = true
                        // Stored models are reused only when l_2.b passes for ModelRequest, the
                        // root is non-empty, the class isn't blocked and the timestamp is nonzero.
                        // If any of these fails, shouldRequest stays true.
                        if (com.facebook.internal.l_2.b(com.facebook.internal.j_2.ModelRequest) && modelRoot.length() != 0) {
                            if (!CrashGuard.isBlocked(trackerObj) && requestTimestamp != 0L) {
                                try {
                                    // stored models are reused for 72 hours
                                    if (System.currentTimeMillis() - requestTimestamp < 259200000L) {
                                        shouldRequest = false
                                    }
                                } catch (th: Throwable) {
                                    CrashGuard.handleThrowable(trackerObj, th)
                                }
                            }
                        }
                        
                        // A fresh fetch is saved with the current time so the next run can reuse
                        // it. A null fetch returns early, leaving the stored models and timestamp
                        // as they were and applying nothing.
                        if (shouldRequest) {
                            modelRoot = trackerObj.fetchModels()
                            if (modelRoot != null) {
                                prefs.edit().putString("models", modelRoot.toString()).putLong("model_request_timestamp", System.currentTimeMillis()).apply()
                            } else {
                                return
                            }
                        }
                        // applyModels runs before enableModels, whether the root came from the
                        // cache or from a fetch.
                        trackerObj.applyModels(modelRoot!!)
                        trackerObj.enableModels()
                    } catch (ex: Exception) {
                    } catch (th: Throwable) {
                        CrashGuard.handleThrowable(ModelManager::class.java, th)
                    }
                }
            }
            3 -> {
                val trackerObj = ModelManager.instance
                if (!CrashGuard.isBlocked(ModelManager::class.java)) {
                    try {
                        FeatureSetup.enable()
                    } catch (th: Throwable) {
                        CrashGuard.handleThrowable(ModelManager::class.java, th)
                    }
                }
            }
            4 -> {
                val trackerObj = ModelManager.instance
                if (!CrashGuard.isBlocked(ModelManager::class.java)) {
                    try {
                        // The integrity settings sit inside the ModelManager guard, so a blocked
                        // ModelManager also skips them even when IntegrityManager itself isn't
                        // blocked.
                        val innerObj = IntegrityManager.instance
                        if (!CrashGuard.isBlocked(IntegrityManager::class.java)) {
                            try {
                                IntegrityManager.enabled = true
                                IntegrityManager.integritySample = com.facebook.internal.n_2.b("FBSDKFeatureIntegritySample", o_2.b(), false)
                            } catch (th: Throwable) {
                                CrashGuard.handleThrowable(IntegrityManager::class.java, th)
                            }
                        }
                    } catch (th: Throwable) {
                        CrashGuard.handleThrowable(ModelManager::class.java, th)
                    }
                }
            }
            5 -> {
                com.applovin.impl.q7_2.c()
            }
            6 -> {
                com.facebook.appevents.e_2.a()
            }
            7 -> {
                val trackerObj = com.facebook.appevents.o_2.a
                if (!CrashGuard.isBlocked(com.facebook.appevents.o_2::class.java)) {
                    try {
                        // e is cleared even when s_2.c() returns 2 and no TIMER flush follows.
                        com.facebook.appevents.o_2.e = null
                        if (com.facebook.appevents.s_2.c() != 2) {
                            com.facebook.appevents.o_2.d(x_2.TIMER)
                        }
                    } catch (th: Throwable) {
                        CrashGuard.handleThrowable(com.facebook.appevents.o_2::class.java, th)
                    }
                }
            }
            8 -> {
                // Collecting ids in a HashSet first means each distinct id is passed to u_2.k
                // once, even when several entries share it.
                val idSet = HashSet<Any>()
                val source = com.facebook.appevents.o_2.a
                val entries: Set<com.facebook.appevents.d_2>? = if (!CrashGuard.isBlocked(com.facebook.appevents.o_2::class.java)) {
                    try {
                        com.facebook.appevents.o_2.c.e()
                    } catch (th: Throwable) {
                        CrashGuard.handleThrowable(com.facebook.appevents.o_2::class.java, th)
                        null
                    }
                } else {
                    null
                }
                // A blocked class or a failed read gives null, and orEmpty turns that into no
                // work.
                for (entry in entries.orEmpty()) {
                    idSet.add(entry.a)
                }
                for (id in idSet) {
                    u_2.k(id as String, true)
                }
            }
            9 -> {
                // The flag read here is reset to false in the finally below, whether the loop
                // completes or throws.
                val pendingFlag = b0_2.d
                if (!CrashGuard.isBlocked(b0_2::class.java)) {
                    try {
                        try {
                            for (job in b0_2.c) {
                                // Each job stays locked while its pending items are read and it
                                // may be finished, so the emptiness check and job.b() act as one
                                // step for that job.
                                synchronized(job) {
                                    val trackerObj = b0_2.a
                                    val pendingItems: Collection<*>? = if (!CrashGuard.isBlocked(b0_2::class.java)) {
                                        try {
                                            trackerObj.b(job)
                                        } catch (th: Throwable) {
                                            CrashGuard.handleThrowable(b0_2::class.java, th)
                                            null
                                        }
                                    } else {
                                        null
                                    }
                                    // job.b() also runs when the read was blocked or threw,
                                    // because both cases give null.
                                    if (pendingItems == null || pendingItems.isEmpty()) {
                                        job.b()
                                    }
                                }
                            }
                        } finally {
                            pendingFlag.set(false)
                        }
                    } catch (th: Throwable) {
                        CrashGuard.handleThrowable(b0_2::class.java, th)
                    }
                }
            }
            else -> {
                val tracker = AdvertiserTracker.instance
                if (!CrashGuard.isBlocked(AdvertiserTracker::class.java)) {
                    try {
                        val context = o_2.a()
                        val settings = com.facebook.internal.a_2.a_3.a(context)
                        // The tracker is enabled when no settings object comes back or its e flag
                        // is false; when e is true, it stays off.
                        if (settings == null || !settings.e) {
                            AdvertiserTracker.instance.enable()
                            AdvertiserTracker.enabled = true
                        }
                    } catch (th: Throwable) {
                        CrashGuard.handleThrowable(AdvertiserTracker::class.java, th)
                    }
                }
            }
        }
    }
}
