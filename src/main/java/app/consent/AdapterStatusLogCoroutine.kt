/*
 * Logs the time since startTime as the SDK's init time, logs each adapter's description and
 * initialization state from the status map, and then emits InitState.Completed on the manager's
 * rewardedEvents flow.
 */
package app.consent

import android.util.Log
import app.admanager.InitState
import com.google.android.gms.ads.initialization.InitializationStatus

suspend fun adapterStatusLogCoroutine(
    startTime: Long,
    initStatus: InitializationStatus,
    adManager: AdmobManager,
) {
    val endTime = System.currentTimeMillis()
    // Milliseconds, since both ends come from System.currentTimeMillis.
    val elapsAdmobManager = endTime - startTime
    Log.e("AdmobManager", "Adapter name Init time = $elapsAdmobManager")
    val statusMap = initStatus.adapterStatusMap
    for (key in statusMap.keys) {
        val status = statusMap[key]
        val description = status!!.description
        val latency = status.initializationState
        Log.d(
            "AdmobManager", "Adapter name: $key, Description: " +
                "$description, Latency: $latency"
        )
    }

    adManager.rewardedEvents.emit(InitState.Completed)
}
