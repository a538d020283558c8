/*
 * Holds an optional install-referrer client and a coroutine scope on the main dispatcher, turns a
 * query-style referrer string into a key/value map, and closes the client connection. Other
 * classes use the scope to launch referrer-result work.
 */
package app.referrer

import android.content.Context
import android.util.Log
import app.preferences.AppPreferences
import com.android.installreferrer.api.InstallReferrerClient
import java.net.URLDecoder
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * Helper class for reading the install referrer from Google Play Store
 */
class InstallReferrerHelper @Inject constructor(
    val context: Context,
    val appPref: AppPreferences
) {
    /**
     * Cleared by disconnectReferrerClient even when ending the connection throws, so a later call
     * finds null and does nothing.
     */
    var referrerClient: InstallReferrerClient? = null
    val scope = CoroutineScope(Job() + Dispatchers.Main)

    /**
     * Parse install referrer URL parameters
     * Example: utm_source=google&utm_medium=organic&utm_campaign=test
     */
    fun parseInstallReferrerParams(referrerUrl: String?): Map<String, String> {
        if (referrerUrl.isNullOrEmpty()) {
            return emptyMap()
        }

        // Pieces without "=" are dropped. The split limit keeps later "=" in the value, so "a=b=c"
        // gives "a" to "b=c". A repeated key keeps its last value. One malformed percent escape
        // makes the whole result empty.
        return try {
            referrerUrl.split("&")
                .mapNotNull { param ->
                    val pair = param.split("=", limit = 2)
                    if (pair.size == 2) {
                        pair[0] to URLDecoder.decode(pair[1], "UTF-8")
                    } else {
                        null
                    }
                }
                .toMap()
        } catch (e: Exception) {
            emptyMap()
        }
    }

    /**
     * End referrer client connection
     */
    fun disconnectReferrerClient() {
        try {
            referrerClient?.endConnection()
        } catch (e: Exception) {
            Log.e(TAG, "Error ending connection", e)
        } finally {
            referrerClient = null
        }
    }

    companion object {
        private const val TAG = "checkInstallReferrer"
    }
}
