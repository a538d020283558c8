package app.referrer

import android.util.Log
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * After the referrer service answered: on success reads the referrer once and keeps it in the
 * preferences; either way the connection is closed.
 */
class ReferrerResultTask(
    private val helper: InstallReferrerHelper,
    private val success: Boolean,
    private val completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            if (success) {
                val client = helper.referrerClient ?: return
                // The service call blocks, so it leaves the main thread.
                val referrer = withContext(Dispatchers.IO) { client.installReferrer.installReferrer }
                helper.appPref.installReferrer = referrer.orEmpty()
                Log.i("checkInstallReferrer", "referrer ${helper.parseInstallReferrerParams(referrer)}")
            }
        } catch (e: Exception) {
            Log.e("checkInstallReferrer", "Error reading install referrer", e)
        } finally {
            helper.disconnectReferrerClient()
        }
    }
}
